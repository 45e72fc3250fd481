package message;

import event.EventType;

/** Keys for {@link MessageManager}: the {@link EventType} keys of the same name. */
public final class MessageType {

    private MessageType() {
    }

    public static final String PLAY_CONTROL = EventType.PLAY_CONTROL;
    public static final String DOWNLOAD = EventType.DOWNLOAD;
    public static final String MUSIC_LIST = EventType.MUSIC_LIST;
}
