package webcallback;

import org.json.JSONObject;

/**
 * Hears what a web page asks of the app (play, pay, sign in, open a page), sent on EventType.WEB.
 */
public interface WebCallback {
    /** type: 0 album, 1 song, 2 song list, 3 billboard, 4 artist. */
    void onPlayCommand(long id, int playType, int type, int psrcType);

    void onPaySuccess(String type);

    void onLogin(String fromSrc, String psrc);

    void onPayFinished(String type);

    void onUpdateFreeMode();

    void onCloseWindow();

    void openInAppUrl(JSONObject json);

    void openWebView(JSONObject json, boolean finish);

    void onShowToast(String msg);

    void onUpdateVip(String from);
}
