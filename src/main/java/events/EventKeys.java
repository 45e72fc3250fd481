/*
 * A second set of string keys for EventBus observers; the bus matches keys by text, not by the
 * class that declares them. Every value here equals its constant's name. Of these keys, only
 * MUSIC_DATA shares its text with a key in EventType, so it is the only one whose list joins that
 * class's. Look-alike names stay apart: SKIN_CHANGED here and SKIN_CHANGE there are different
 * strings, and so are separate lists.
 */
package events;

/** The second set of keys for {@link event.EventBus} observers. */
public final class EventKeys {

    private EventKeys() {
    }

    public static final String AD_EVENT = "AD_EVENT";
    public static final String AD_OBSERVER = "AD_OBSERVER";
    public static final String ALBUM_EVENT = "ALBUM_EVENT";
    public static final String CLEAR = "CLEAR";
    public static final String CLEAR_CACHE = "CLEAR_CACHE";
    /**
     * DEEP_MODE_SWITCH and DEEP_SWITCH differ in text, so an observer attached under one is not in
     * the other's list, nor in EventType's DEEP_MODE lists.
     */
    public static final String DEEP_MODE_SWITCH = "DEEP_MODE_SWITCH";
    public static final String DEEP_SWITCH = "DEEP_SWITCH";
    public static final String FAVORITE_CHANGED = "FAVORITE_CHANGED";
    public static final String FAVORITE_ITEM = "FAVORITE_ITEM";
    public static final String FM_PROGRAM = "FM_PROGRAM";
    public static final String FM_PROGRAM_CHANGED = "FM_PROGRAM_CHANGED";
    public static final String FREE_MODE = "FREE_MODE";
    public static final String LIST_CHANGED = "LIST_CHANGED";
    public static final String LIST_REFRESH = "LIST_REFRESH";
    public static final String LOCAL_LIST_REFRESH = "LOCAL_LIST_REFRESH";
    public static final String LOCAL_MUSIC_CHANGED = "LOCAL_MUSIC_CHANGED";
    public static final String LOCAL_SCAN = "LOCAL_SCAN";
    public static final String LOGIN = "LOGIN";
    /**
     * LYRIC and LYRICS are two keys with separate lists.
     */
    public static final String LYRIC = "LYRIC";
    public static final String LYRICS = "LYRICS";
    public static final String LYRICS_DOWNLOAD = "LYRICS_DOWNLOAD";
    /**
     * Same text as EventType.MUSIC_DATA, so both constants reach one observer list.
     */
    public static final String MUSIC_DATA = "MUSIC_DATA";
    public static final String MUSIC_INDEX = "MUSIC_INDEX";
    public static final String NOTIFY = "NOTIFY";
    public static final String OBSERVER_QUKU_ITEM = "OBSERVER_QUKU_ITEM";
    public static final String OBSERVER_RESET = "OBSERVER_RESET";
    public static final String PAY_SWITCH = "PAY_SWITCH";
    public static final String PAY_SWITCH_INFO = "PAY_SWITCH_INFO";
    public static final String PLAY_CONTROLLER = "PLAY_CONTROLLER";
    public static final String PLAY_POSITION = "PLAY_POSITION";
    public static final String PROGRESS_SEEK = "PROGRESS_SEEK";
    public static final String QUKU_ITEM = "QUKU_ITEM";
    public static final String QUKU_ITEM_CHANGED = "QUKU_ITEM_CHANGED";
    public static final String QUKU_ITEM_CHECKED = "QUKU_ITEM_CHECKED";
    public static final String RECOMMEND_SWITCH = "RECOMMEND_SWITCH";
    /**
     * SEEK and PROGRESS_SEEK are distinct keys.
     */
    public static final String SEEK = "SEEK";
    public static final String SKIN = "SKIN";
    /**
     * Differs by one letter from EventType.SKIN_CHANGE, so the two keys never share observers
     * through their key.
     */
    public static final String SKIN_CHANGED = "SKIN_CHANGED";
    public static final String SOUND_EFFECT = "SOUND_EFFECT";
    public static final String SOUND_EFFECT_CHANGED = "SOUND_EFFECT_CHANGED";
    public static final String TAB_SCROLL = "TAB_SCROLL";
    public static final String TIME_TICK = "TIME_TICK";
    public static final String VIEW_EVENT = "VIEW_EVENT";
    public static final String VIEW_NOTIFY = "VIEW_NOTIFY";
    public static final String VIP_STATE = "VIP_STATE";
}
