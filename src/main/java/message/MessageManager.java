package message;

import event.EventBus;

/** The {@link EventBus} under the name that some callers use, with their names for its callbacks. */
public final class MessageManager {

    private MessageManager() {
    }

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }

    public abstract static class TaskCallback extends EventBus.TaskCallback {
    }

    public abstract static class EventCallback<T> extends EventBus.EventCallback<T> {
    }

    public abstract static class Caller<T> extends EventBus.EventCallback<T> {
    }
}
