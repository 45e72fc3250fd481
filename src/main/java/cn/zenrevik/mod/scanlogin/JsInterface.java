/*
 * Bridges a KwWebView's JavaScript and native code in both directions. Script calls to
 * jsCallNative(String) are parsed as JSON: the close_vehiclecode_page action is posted through
 * EventBus.runTask to the private handler, which resets MobileLoginDialog.loginType and passes the
 * JSON to LoginManager, and every other action goes to the H5JsBridge superclass. Native-to-script
 * calls go through nativeCallJs, which builds a javascript: URL and loads it in the same web view;
 * notifyDeepSwitch uses it to send the night-mode flag.
 */
package cn.zenrevik.mod.scanlogin;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.ui.dialog.MobileLoginDialog;
import cn.zenrevik.unkeep.mod.userinfo.LoginManager;

import com.zenrevik.h5.H5JsBridge;
import com.zenrevik.h5.KwWebView;

import org.json.JSONObject;

import event.EventBus;

public class JsInterface extends H5JsBridge {

    private static final String TAG = "QRCode_Login";

    @NonNull
    private final KwWebView mWebView;

    public JsInterface(@NonNull KwWebView webView) {
        mWebView = webView;
    }

    /**
     * Runs the action inside an EventBus task. The device-info branch replies to the script's
     * callback, or to feedback_ardeviceinfo when the callback is empty.
     */
    private void jsCallNative(final String action, final String callback, final @NonNull  JSONObject jo) {
        EventBus.getInstance().runTask(new EventBus.TaskCallback() {
            @Override
            public void call() {
                if ("control_get_deviceinfo".equals(action)) {
                    String callbackTmp = TextUtils.isEmpty(callback) ? "feedback_ardeviceinfo" : callback;
                    String devInfo = JsInterface.this.get_dev_info();
                    JsInterface.this.nativeCallJs(callbackTmp, devInfo);
                } else if ("close_vehiclecode_page".equals(action)) {
                    MobileLoginDialog.loginType = 0;
                    LoginManager.getInstance().onCloseVehicleCode(jo);
                }
            }
        });
    }

    /**
     * Builds the call as a javascript: URL: a null parameter gives name(), an empty one gives
     * name(''), and any other value gives name('value'). An empty function name sends nothing, and
     * load failures are only logged.
     */
    private void nativeCallJs(String fName, String fParam) {
        if (TextUtils.isEmpty(fName)) {
            return;
        }
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("javascript:");
            builder.append(fName);
            if (fParam == null) {
                builder.append("()");
            } else if ("".equals(fParam)) {
                builder.append("('')");
            } else {
                // Single quotes become &#39; so the value cannot close the quoted literal; "it's"
                // is sent as 'it&#39;s'.
                fParam = fParam.replaceAll("'", "&#39;");
                builder.append("('").append(fParam).append("')");
            }
            mWebView.loadUrl(builder.toString());
        } catch (Exception e) {
            KwLog.logError(TAG, "nativeCallJs-exception:" + e.getLocalizedMessage());
        }
    }

    @Override
    @JavascriptInterface
    public void jsCallNative(String data) {

        KwLog.logError("TAg","jsCallNative:"+data);

        JSONObject jo = null;
        try {
            // Input that is not a JSON object is logged and dropped, and the superclass is not
            // called for it.
            jo = new JSONObject(data);
        } catch (Exception e) {
            KwLog.logDebug(TAG, "jsCallNative-exception:" + data);
        }
        if (null != jo) {
            final String action = jo.optString("action");
            final String callback = jo.optString("callback");
            if ("close_vehiclecode_page".equals(action)) {
                jsCallNative(action, callback, jo);
            } else {
                super.jsCallNative(data);
            }
        }
    }

    public void notifyDeepSwitch(boolean isDeepSwitch){
        try {
            JSONObject data = new JSONObject();
            // Sends {"skinType":1} when isDeepSwitch is true and {"skinType":0} otherwise, as the
            // argument of the script function getNightMode.
            data.putOpt("skinType", isDeepSwitch ? 1 : 0);
            nativeCallJs("getNightMode", data.toString());
        } catch (Exception e) {
            KwLog.logDebug(TAG, "notifyDeepSwitch-exception:" + e.getLocalizedMessage());
        }
    }
}
