package events;

import event.EventBus;

/** The {@link EventBus} under the name that some callers use. */
public final class EventCenter {

    private EventCenter() {
    }

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }
}
