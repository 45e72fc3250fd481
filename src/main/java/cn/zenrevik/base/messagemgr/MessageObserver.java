package cn.zenrevik.base.messagemgr;

/** The base of the play-event observer interfaces of {@link MessageCenter}. */
public interface MessageObserver extends BaseMessage {
}
