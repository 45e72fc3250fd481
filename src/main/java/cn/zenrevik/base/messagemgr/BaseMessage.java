package cn.zenrevik.base.messagemgr;

/** An observer that attaches to {@link MessageCenter} under a {@link BaseMessageType}. */
public interface BaseMessage {
}
