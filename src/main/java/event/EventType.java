/*
 * String keys under which observers attach to the EventBus, which stores them in a
 * ConcurrentHashMap, so two keys with equal text name one observer list, whichever class or
 * constant they come from. Several constants here share their text in this way, while near names
 * such as NETWORK, NETWORK_STATE and NETWORK_STATE_CHANGED are distinct strings and keep separate
 * lists. A key matters most for callbacks whose observer type can't be read, which reach only
 * their key's list; the others also reach same-type observers under any key. The constants are
 * compile-time values, so callers hold the text itself and must be rebuilt after a change.
 */
package event;

/** Keys under which observers attach to the {@link EventBus} (see its notes on how a notification finds its observers). */
public final class EventType {

    private EventType() {
    }

    public static final String APP = "APP";
    public static final String CACHE_DIR_CHANGED = "CACHE_DIR_CHANGED";
    public static final String CALLBACK_EVENT = "CALLBACK_EVENT";
    public static final String CLIENT_LOG = "CLIENT_LOG";
    public static final String COMBINED_PLAYER = "COMBINED_PLAYER";
    public static final String CONFIG_LOADED = "CONFIG_LOADED";
    public static final String DEEP_MODE = "DEEP_MODE";
    public static final String DEEP_MODE_CHANGED = "DEEP_MODE_CHANGED";
    public static final String DOWNLOAD = "DOWNLOAD";
    public static final String EVENT_FM = "EVENT_FM";
    public static final String EVENT_PLAYER = "EVENT_PLAYER";
    public static final String EVENT_PLAYER_STATE = "EVENT_PLAYER_STATE";
    public static final String EXIT = "EXIT";
    public static final String FM_PLAY_CONTROL = "FM_PLAY_CONTROL";
    public static final String JSON_EVENT = "JSON_EVENT";
    public static final String JS_CALLBACK = "JS_CALLBACK";
    public static final String JS_INTERFACE = "JS_INTERFACE";
    /**
     * LIST, MUSIC_LIST and OBSERVER_LIST all hold "MUSIC_LIST", so they are one list: attaching
     * one observer under LIST and then under MUSIC_LIST keeps it once, because attach checks
     * contains first.
     */
    public static final String LIST = "MUSIC_LIST";
    public static final String LOCAL_LIST = "LOCAL_LIST";
    public static final String LOGIN_RESULT = "LOGIN_RESULT";
    public static final String MUSIC = "MUSIC";
    /**
     * Same text as EventKeys.MUSIC_DATA, so observers attached under either constant share one
     * list.
     */
    public static final String MUSIC_DATA = "MUSIC_DATA";
    public static final String MUSIC_DELETED = "MUSIC_DELETED";
    public static final String MUSIC_LIST = "MUSIC_LIST";
    public static final String MUSIC_OP = "MUSIC_OP";
    public static final String MUSIC_PLAY = "MUSIC_PLAY";
    public static final String NETWORK = "NETWORK";
    public static final String NETWORK_STATE = "NETWORK_STATE";
    public static final String NETWORK_STATE_CHANGED = "NETWORK_STATE_CHANGED";
    public static final String OBSERVER_APP = "OBSERVER_APP";
    /**
     * Takes DOWNLOAD's value, so it is the same key as DOWNLOAD.
     */
    public static final String OBSERVER_DOWNLOAD = DOWNLOAD;
    public static final String OBSERVER_FM = "OBSERVER_FM";
    public static final String OBSERVER_LIST = "MUSIC_LIST";
    public static final String OBSERVER_NETWORK = "OBSERVER_NETWORK";
    public static final String OBSERVER_PARTNER = "OBSERVER_PARTNER";
    public static final String OBSERVER_PLAY = "OBSERVER_PLAY";
    public static final String OBSERVER_USER_INFO = "OBSERVER_USER_INFO";
    public static final String PAY = "PAY";
    public static final String PLAY = "PLAY";
    public static final String PLAYER = "PLAYER";
    public static final String PLAYER_EVENT = "PLAYER_EVENT";
    public static final String PLAYER_OBSERVER = "PLAYER_OBSERVER";
    public static final String PLAYLIST = "PLAYLIST";
    public static final String PLAY_CALLBACK = "PLAY_CALLBACK";
    public static final String PLAY_CONTROL = "PLAY_CONTROL";
    public static final String PLAY_DELEGATE = "PLAY_DELEGATE";
    public static final String PLAY_ERROR = "PLAY_ERROR";
    public static final String PLAY_OBSERVER = "PLAY_OBSERVER";
    /**
     * Holds PLAY_CONTROL's text, not "PLAY_STATE", so it shares PLAY_CONTROL's observers.
     */
    public static final String PLAY_STATE = PLAY_CONTROL;
    public static final String PLAY_STATE_CHANGED = "PLAY_STATE_CHANGED";
    public static final String RESULT = "RESULT";
    public static final String SEARCH = "SEARCH";
    public static final String SKIN_CHANGE = "SKIN_CHANGE";
    public static final String SONG_LIST = "SONG_LIST";
    /**
     * Same text as CONFIG_LOADED, so the two constants name one list.
     */
    public static final String STARTUP_CONFIG = "CONFIG_LOADED";
    public static final String STATS = "STATS";
    public static final String TIME = "TIME";
    public static final String USER_INFO = "USER_INFO";
    public static final String USER_INFO_EVENT_COOKIE = "USER_INFO_EVENT_COOKIE";
    public static final String USER_LOGIN = "USER_LOGIN";
    public static final String VIP_BIND = "VIP_BIND";
    public static final String VIP_INFO = "VIP_INFO";
    public static final String VIP_MGR = "VIP_MGR";
    public static final String VIP_RESULT = "VIP_RESULT";
    public static final String VIP_UPDATE = "VIP_UPDATE";
    public static final String WEB = "WEB";
}
