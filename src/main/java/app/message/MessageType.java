/*
 * Defines the message types as static instances created once, in a fixed order, when the class
 * first loads.
 */
package app.message;

import cn.zenrevik.base.messagemgr.BaseMessageType;
import process.ProcessInfo;

public class MessageType extends BaseMessageType {

	public static MessageType selectDevice;
	public static MessageType deviceSouteng;
	public static MessageType dynamicType;
	public static MessageType noDeviceFindTpms;
	public static MessageType dlnaDeviceAdd;
	public static MessageType dlnaChangePlay;
	public static MessageType tertiaryType;
	public static MessageType quaternaryType;

	// 未赋值的实例同样按顺序创建
	static {
		new MessageType();
		selectDevice = new MessageType();
		tertiaryType = new MessageType();
		quaternaryType = new MessageType();
		deviceSouteng = new MessageType();
		new MessageType();
		// Anonymous subclass whose priority is read from ProcessInfo.current on every call rather
		// than fixed at creation.
		dynamicType = new MessageType(){
			@Override
			public int getPriority() {
				return ProcessInfo.current.getPriority();
			}
		};
		new MessageType();
		new MessageType();
		new MessageType();
		new MessageType();
		new MessageType();
		noDeviceFindTpms = new MessageType();
		new MessageType();
		dlnaDeviceAdd = new MessageType();
		dlnaChangePlay = new MessageType();
		new MessageType();
	}



	/**
	 * Protected, so new types come only from this class, its subclasses or its package.
	 */
	protected MessageType() {
		super();
	}

}
