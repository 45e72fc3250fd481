package cn.zenrevik.base.messagemgr;

import event.EventBus;

/**
 * The audiobook kit's message channels, on the app's {@link EventBus}: sending an observer
 * attaches it to a channel and posting it detaches it; sending or posting a {@link TypedListener}
 * runs it for each observer of its type (now, or later on the main thread); a
 * {@link GlobalListener} is a task run on the main thread.
 */
public final class MessageCenter {

    private static final MessageCenter INSTANCE = new MessageCenter();

    private MessageCenter() {
    }

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    /** Run for each observer ({@code ob}) of the channel that is a T. */
    public abstract static class TypedListener<T extends BaseMessage> extends EventBus.EventCallback<T> implements BaseMessage {
    }

    /** Work to run on the main thread. */
    public abstract static class GlobalListener extends EventBus.TaskCallback {
    }

    public <T extends BaseMessage> void registerListener(BaseMessageType type, TypedListener<T> listener) {
        EventBus.getInstance().asyncNotify(type, listener);
    }

    public <T extends BaseMessage> void unregisterListener(BaseMessageType type, TypedListener<T> listener) {
        EventBus.getInstance().asyncNotify(type, listener);
    }

    public void registerGlobalListener(GlobalListener listener) {
        EventBus.getInstance().post(listener);
    }

    public void unregisterGlobalListener(GlobalListener listener) {
        EventBus.getInstance().post(listener);
    }

    /** Attaches an observer to the channel; a {@link TypedListener} is run for the channel's observers now. */
    public void sendMessage(BaseMessageType type, BaseMessage message) {
        if (message instanceof TypedListener) {
            EventBus.getInstance().syncNotify(type, (TypedListener<?>) message);
        } else {
            EventBus.getInstance().attach(type, message);
        }
    }

    /** Detaches an observer from the channel; a {@link TypedListener} is run for them later. */
    public void postMessage(BaseMessageType type, BaseMessage message) {
        if (message instanceof TypedListener) {
            EventBus.getInstance().asyncNotify(type, (TypedListener<?>) message);
        } else {
            EventBus.getInstance().detach(type, message);
        }
    }
}
