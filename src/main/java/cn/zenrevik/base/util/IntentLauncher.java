package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.function.Consumer;

import cn.zenrevik.kwmusiccar.ui.WebPayActivity;

/**
 * Opens the app's web page ({@link WebPayActivity}) with the extras that the caller fills in, and
 * pages that a web page asks for in JSON ({"url": ...} a web address or an app scheme link).
 */
public final class IntentLauncher {

    private IntentLauncher() {
    }

    /** Starts the web page; the caller puts its extras (e.g. "key_url") into the intent. */
    public static void launch(Context context, Consumer<Intent> extras) {
        Intent intent = new Intent(context, WebPayActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        extras.accept(intent);
        context.startActivity(intent);
    }

    public static void launchActivity(Context context, Consumer<Intent> extras) { launch(context, extras); }
    public static void startWebActivity(Context context, Consumer<Intent> extras) { launch(context, extras); }

    /** The web page of the url, or of a page key ("vipcenter_open": the VIP centre); {@code share} is its page type. */
    public static void launchWeb(Activity activity, String url, int share) {
        String page = "vipcenter_open".equals(url) ? KuwoUrls.getCarPlayVipUrl() : url;
        launch(activity, intent -> {
            intent.putExtra("key_url", page);
            intent.putExtra("type", share);
        });
    }

    /** Opens what the JSON's "url" names: a web address in the web page, anything else as an app link. */
    public static void openJsonPage(JSONObject json) {
        String url = json == null ? null : json.optString("url", null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            launch(cn.zenrevik.application.App.getApplication(), intent -> intent.putExtra("key_url", url));
        } else {
            DeeplinkUtils.handleSchemeUri(Uri.parse(url));
        }
    }

    public static void handle(JSONObject json) { openJsonPage(json); }
}
