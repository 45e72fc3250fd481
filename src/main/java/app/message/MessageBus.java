/*
 * Forwards listener registration and message delivery to the shared MessageCenter singleton, so
 * callers depend only on this package's types; each method maps one-to-one onto the center's
 * method of the same name.
 */
package app.message;

import cn.zenrevik.base.messagemgr.BaseMessage;
import cn.zenrevik.base.messagemgr.MessageCenter;

/**
 * 消息总线，封装了内置的，那个消息管理者Centrer
 */
public final class MessageBus {

    /**
     * Package-private, so classes in app.message can still create instances; everyone else uses
     * getInstance.
     */
    MessageBus() {
    }

    public static MessageBus getInstance() {
        return INSTANCE;
    }

    public <T extends BaseMessage> void registerListener(MessageType type, TypedListener<T> listener) {
        MessageCenter.getInstance().registerListener(type, listener);
    }

    public void registerGlobalListener(BusListener listener) {
        MessageCenter.getInstance().registerGlobalListener(listener);
    }

    public void sendMessage(MessageType type, BaseMessage message) {
        MessageCenter.getInstance().sendMessage(type, message);
    }

    public void postMessage(MessageType type, BaseMessage message) {
        MessageCenter.getInstance().postMessage(type, message);
    }

    public <T extends BaseMessage> void unregisterListener(MessageType type, TypedListener<T> listener) {
        MessageCenter.getInstance().unregisterListener(type, listener);
    }

    public void unregisterGlobalListener(BusListener listener) {
        MessageCenter.getInstance().unregisterGlobalListener(listener);
    }

    /**
     * Empty subclasses that let listeners extend app.message types instead of MessageCenter's own.
     */
    public static abstract class TypedListener<T extends BaseMessage> extends MessageCenter.TypedListener<T> {
    }

    public static abstract class BusListener extends MessageCenter.GlobalListener {
    }

    /**
     * Static initialisers run at class load, before any getInstance call, so declaring this after
     * the methods is harmless.
     */
    private static final MessageBus INSTANCE = new MessageBus();

}
