package cn.zenrevik.kwmusiccar.ui.dialog;

/**
 * Settings contract with a token, title and subtitle, and reset, refresh and cache clearing.
 */
public interface PlayerSettings {
    String getToken();
    void setToken(String value);
    void clearCache();

    void reset();
    boolean isEnabled();

    String getName();

    boolean isDarkTheme();
    boolean isVisible();

    String getTitle();
    String getSubtitle();
    void setSubtitle(String value);
    void refresh();
}
