package webcore;

import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * Which web core the web views run on, for crash reports: the web views here run on the system
 * WebView.
 */
public final class WebCoreState {
    public static final WebCoreState INSTANCE = new WebCoreState();

    private WebCoreState() {
    }

    public String describe() {
        PackageInfo info = null;
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                info = android.webkit.WebView.getCurrentWebViewPackage();
            }
        } catch (Exception e) {
            // no WebView provider installed
        }
        return info == null ? "system:none" : "system:" + info.packageName + " " + info.versionName;
    }
}
