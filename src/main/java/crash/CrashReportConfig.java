/*
 * Configures crash reporting on top of the base config. It supplies CrashFilter as the handler, a
 * listener that decides which crashes to save and attaches device and build details, a storage and
 * upload strategy, and an upload listener whose callbacks are empty. The base class decides when
 * these factory methods run and holds processName, which the extra-data text reads. The save
 * decision also writes a preference flag when the third text argument contains any of the listed
 * markers.
 */
package crash;

import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.utils.KpkUtil;

import com.tencent.smtt.sdk.WebView;
import com.tme.fireeye.crash.export.eup.CrashHandleListener;
import com.tme.fireeye.crash.export.eup.CrashStrategyBean;
import com.tme.fireeye.crash.export.upload.UploadHandleListener;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

import build.BuildInfo;
import crashsdk.CrashHandler;
import prefs.PreferenceHelper;
import proxy.ProxyPackageChecker;
import webcore.WebCoreState;

public final class CrashReportConfig extends crashsdk.BaseCrashReportConfig {
    public CrashReportConfig(BuildInfo buildInfo) {
        super(buildInfo);
    }

    @Override
    public CrashHandler createCrashHandler() {
        // Each call returns a new filter, so crash logs go into CrashLogCache before the base
        // handler sees them.
        return new CrashFilter();
    }

    @Override
    protected String getAppKey() {
        return "YOUR_APP_KEY";
    }

    @Override
    protected CrashHandleListener createCrashListener() {
        return new CrashHandleListener() {
            @Override
            public void onCrashHandleStart(boolean z) {
            }

            @Override
            public boolean onCrashSaving(boolean z, String str, String str2, String str3, int i, long j, String str4, String str5, String str6, String str7) {
                // A null or empty third argument skips every marker check and falls through to the
                // KpkUtil test.
                if (!TextUtils.isEmpty(str3)) {
                    // This marker is checked first and returns false at once without touching the
                    // preference, unlike the markers below.
                    if (str3.contains("UVWebView")) {
                        return false;
                    }
                    // Any one of these markers clears the key_isnew_kpk flag in appconfig before
                    // returning false; matching several of them changes nothing more.
                    if (str3.contains("com.cloudinject.feature") || str3.contains("LSPosed") || str3.contains("com.alhs.") || str3.contains("com.ojbk.") || str3.contains("cn.zenrevik.Lhi.去广告.")) {
                        PreferenceHelper.setBoolean("appconfig", "key_isnew_kpk", false, false);
                        return false;
                    }
                }
                // Reached only when no marker matched, so the result is true exactly when
                // KpkUtil.isKpk() reports true.
                if (KpkUtil.isKpk()) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean onCrashHandleEnd(boolean z) {
                return false;
            }

            @Override
            public byte[] getCrashExtraData(boolean z, String str, String str2, String str3, int i, long j) {
                try {
                    // Builds one pipe-separated line of KEY:value pairs, such as
                    // DEVICE_ID:<id>|INSTALL_CHANNEL:..., and encodes it as UTF-8. The DEBUG field
                    // is the literal false, and CurrentProcessName comes from the enclosing
                    // config.
                    return ("DEVICE_ID:" + DeviceUtils.fetchDeviceId() + "|INSTALL_CHANNEL:" + "C_APK_guanwang" + "|INSTALL_SOURCE:" + "C_APK_guanwang" + '_' + "7.1.8.21" + "|ISKPK:" + KpkUtil.isKpk() + "|DEBUG:" + false + "|CurrentProcessName:" + CrashReportConfig.this.processName + "|PACK_TIME:" + "2025-09-10" + "|SIGN:" + DeviceUtils.getPackageSign() + "|is_proxy_package:" + ProxyPackageChecker.INSTANCE.isProxyPackage(App.getApplication())).getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    // An exception from any lookup, such as the device id, signature or proxy
                    // check, makes the whole extra data null instead of a partial line.
                    return null;
                }
            }

            @Override
            public String getCrashExtraMessage(boolean z, String str, String str2, String str3, int i, long j) {
                // LinkedHashMap keeps insertion order, and with its single entry toString yields
                // text of the form {x5WebViewInfo=...}.
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                String str4 = WebView.getCrashExtraMessage(App.getInstance());
                // The value is the WebView's own crash message, followed by "| X5WebView:" and the
                // WebCoreState description.
                linkedHashMap.put("x5WebViewInfo", new StringBuilder(str4).append("| X5WebView:").append(WebCoreState.INSTANCE.describe()).toString());
                return linkedHashMap.toString();
            }
        };
    }

    @Override
    protected CrashStrategyBean createStrategy() {
        // Keeps up to 15 stored crashes and uploads at most 2 over mobile data and 5 over Wi-Fi.
        // It checks ANRs at an interval of 60000 with a foreground threshold of 5000, and captures
        // ANR traces.
        CrashStrategyBean crashStrategyBean = new CrashStrategyBean();
        crashStrategyBean.setMaxStoredNum(15);
        crashStrategyBean.setMaxUploadNumGprs(2);
        crashStrategyBean.setMaxUploadNumWifi(5);
        crashStrategyBean.setCheckAnrInterval(60000);
        crashStrategyBean.setForegroundMsgThreshold(5000);
        crashStrategyBean.setEnableCatchAnrTrace(true);
        return crashStrategyBean;
    }

    @Override
    protected UploadHandleListener createUploadListener() {
        // Both upload callbacks are empty, so upload start and end are not acted on here.
        return new UploadHandleListener() {
            @Override
            public void onUploadStart(int i) {
            }

            @Override
            public void onUploadEnd(int i, int i2, long j, long j2, boolean z, String str) {
            }
        };
    }
}
