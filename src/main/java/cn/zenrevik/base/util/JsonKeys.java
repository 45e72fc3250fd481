package cn.zenrevik.base.util;

/** Keys of the JSON parameters that pages are opened with (deep links, arguments). */
public final class JsonKeys {

    private JsonKeys() {
    }

    public static final String KEY_ID = "id";
    public static final String KEY_INDEX = "index";
    public static final String KEY_POSITION = "position";
    public static final String POSITION = KEY_POSITION;
    public static final String TAB_INDEX = "tabIndex";
    public static final String KEY_AUTO_CHECK_TAB = "autoCheckTab";
}
