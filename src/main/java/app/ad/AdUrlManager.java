/*
 * Builds the request URLs for ad, free-mode and spectrum-config endpoints, as well as the ad
 * show/click log URL and the hide-ad URL. buildAdUrl checks the runtime type of a ListRequest and
 * hands it to the matching builder. Most builders append the shared query from getCommonQuery to
 * an endpoint base from the URL definitions, then add their own parameters. The spectrum URL
 * instead carries an encrypted login JSON, and buildFreeModeStatusUrl signs its page URL with a
 * JSON body through signUrl. Every value is read from global helpers at call time, so the class
 * keeps no state of its own.
 */
package app.ad;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.KuwoUrl;
import cn.zenrevik.base.http.HttpUtil;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.CarrierUtils;
import cn.zenrevik.base.util.WapiCryptUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.DeviceUtils;
import app.location.LocationManager;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.commercialization.api.params.AdFocusPicParam;
import cn.zenrevik.commercialization.api.params.AdKaipingParam;
import cn.zenrevik.commercialization.api.params.AdPendantParam;
import cn.zenrevik.commercialization.api.params.AdPopupParam;
import cn.zenrevik.commercialization.api.params.AdSearchHistoryParam;
import cn.zenrevik.commercialization.api.params.AdSearchParam;
import cn.zenrevik.commercialization.api.params.FreeModeLastCountParam;
import cn.zenrevik.commercialization.api.params.FreeModeSettingParam;
import cn.zenrevik.commercialization.api.params.FreeModeSurplusTimeParam;
import cn.zenrevik.commercialization.api.params.FreeModeSwitchParam;
import cn.zenrevik.commercialization.api.params.FreeModeTokenStatusParam;
import cn.zenrevik.commercialization.api.params.SpectrumConfigParam;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.player.KwToolJNI;

import java.util.regex.Pattern;

import ad.AdInfo;
import config.ConfMgr;
import crypto.KeyProvider;
import app.freemode.FreeModeManager;
import app.list.request.ListRequest;
import adpopup.AdPopupManager;
import prefs.PreferenceHelper;
import skin.SkinManager;

import org.json.JSONObject;

public class AdUrlManager {

    /**
     * Base for the ad show/click log URL; only buildAdLogUrl reads it, and it appends the path and
     * query.
     */
    private static final String baseUrl = HttpUtil.getScheme() + "g.adlog.example";

    /**
     * Returns a query that begins with "source=" and has no leading "?" or "&", so callers append
     * it directly after the endpoint base. Each value is read fresh on every call, so login
     * changes show up in the next URL built.
     */
    private static String getCommonQuery() {
        String loginUid = "" + UserInfoHelper.getUserInfo().getUid();
        // Defaults to -1 when the config has no value, so the parameter is always present.
        int loginVuid = ConfMgr.getIntValue("", "temporary_pay_uid", -1);
        int isVip = 0;

        // isVip is 0 unless a login is in progress. During a login it is 3 when isLoginSession()
        // is true and 1 otherwise.
        if (UserInfoHelper.isLoggingIn()) {
            isVip = UserInfoHelper.isLoginSession() ? 3 : 1;
        }

        // The operator is a short carrier code from getOperatorName, or empty for an unknown type.
        // No value is URL-encoded, so any value containing '&' or '=' would split the query.
        return "source=" + DeviceUtils.apkName
                + "&carSource=" + DeviceUtils.apkName
                + "&appuid=" + DeviceUtils.getAppUid()
                + "&loginUid=" + loginUid
                + "&loginVuid=" + loginVuid
                + "&isVip=" + isVip
                + "&version=" + DeviceUtils.appTag
                + "&kpFrom=" + DeviceUtils.channel
                + "&from=ar"
                + "&srcType=car"
                + "&net_type=" + NetworkUtils.getNetType()
                + "&operator=" + getOperatorName()
                + "&width=" + DeviceUtils.screenWidth
                + "&height=" + DeviceUtils.screenHeight;
    }

    /**
     * 广告展示/点击上报地址
     */
    public static String buildAdLogUrl(AdInfo param, int aType) {
        // Produces baseUrl + "/g.real?aid=..." with version, source, app uid and login uid. aType
        // 0 gives type=show, and any other value (1, -1, ...) gives type=click.
        StringBuilder sb = new StringBuilder(baseUrl);
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        String loginUid = "" + userInfo.getUid();
        sb.append("/g.real?");
        sb.append("aid=").append(param.adId);
        sb.append("&ver=").append(DeviceUtils.appTag);
        sb.append("&carSource=").append(DeviceUtils.apkName);
        sb.append("&src=").append(DeviceUtils.apkName);
        sb.append("&appuid=").append(DeviceUtils.getAppUid());
        sb.append("&loginUid=").append(loginUid);
        switch (aType) {
            case 0:
                sb.append("&type=").append("show");
                break;
            default:
                sb.append("&type=").append("click");
        }
        // Logs the complete URL, including loginUid, at info level.
        KwLog.logInfo("AdUrlManagerUtils", " AdLogUrl: " + sb.toString());
        return sb.toString();
    }

    /**
     * 隐藏广告地址
     */
    public static String buildShieldInfoUrl(boolean isNeedParams, boolean is4g) {
        //隐藏广告
        String hideAdUrl = KuwoUrl.UrlDef.HIDEAD_URL.getUrl();
        // The uid is read before the branch, but it is only appended when isNeedParams is true.
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        int loginUid = userInfo.getUid();
        StringBuilder shieldInfoSb = new StringBuilder();
        shieldInfoSb.append(hideAdUrl);
        // When isNeedParams is false, the URL goes straight from the hide-ad base to "&cid=...".
        // is4g only has an effect inside this branch.
        if (isNeedParams) {
            shieldInfoSb.append("ver=").append(DeviceUtils.version);
            shieldInfoSb.append("&src=").append(DeviceUtils.apkName);
            shieldInfoSb.append("&appuid=").append(DeviceUtils.getAppUid());
            shieldInfoSb.append("&devicetype=").append(Build.DEVICE);
            // Reading the first-record date can persist today's date as a side effect (see
            // getFirstRecordDate).
            shieldInfoSb.append("&firstdate=").append(getFirstRecordDate());
            shieldInfoSb.append("&clientip=").append(LocationManager.getInstance().getIp());
            shieldInfoSb.append("&loginUid=").append(loginUid);
            if (is4g) {
                // getBaseParams already starts with "&", so it joins the query without an extra
                // separator.
                shieldInfoSb.append(getBaseParams());
            }
        }
        shieldInfoSb.append("&cid=").append(DeviceUtils.fetchDeviceId());
        shieldInfoSb.append("&isCar=").append("car");
        shieldInfoSb.append("&apiversion=").append("9");
        // Logged before the spaces are stripped, so the logged text can differ from the returned
        // URL.
        LogHelper.error("AdUrlManagerUtils", "buildShieldInfoUrl: " + shieldInfoSb.toString());
        //去除空格
        return removeSpaces(shieldInfoSb.toString());
    }

    /**
     * The instanceof checks run in order and the first match wins. An unrecognised request type
     * gives null, so callers must handle a null URL.
     */
    public static String buildAdUrl(ListRequest param) {
        if (param instanceof AdKaipingParam) {
            return getSplashAdUrl((AdKaipingParam) param);
        }

        if (param instanceof AdFocusPicParam) {
            return getFocusPicUrl((AdFocusPicParam) param);
        }

        if (param instanceof AdPendantParam) {
            return getPendantAdUrl((AdPendantParam) param);
        }
        if (param instanceof AdPopupParam) {
            return getPopupAdUrl((AdPopupParam) param);
        }

        if (param instanceof AdSearchParam) {
            return getSearchAdUrl((AdSearchParam) param);
        }

        if (param instanceof AdSearchHistoryParam) {
            return getSearchHistoryAdUrl((AdSearchHistoryParam) param);
        }

        if (param instanceof FreeModeSwitchParam) {
            return getFreeModeSwitchUrl((FreeModeSwitchParam) param);
        }

        if (param instanceof FreeModeSettingParam) {
            return getFreeModeSettingUrl((FreeModeSettingParam) param);
        }

        if (param instanceof FreeModeSurplusTimeParam) {
            return getFreeModeSurplusTimeUrl((FreeModeSurplusTimeParam) param);
        }

        if (param instanceof FreeModeLastCountParam) {
            return getFreeModeLastCountUrl((FreeModeLastCountParam) param);
        }

        if (param instanceof FreeModeTokenStatusParam) {
            return getFreeModeTokenStatusUrl((FreeModeTokenStatusParam) param);
        }

        if (param instanceof SpectrumConfigParam) {
            return getSpectrumConfigUrl((SpectrumConfigParam) param);
        }

        return null;
    }

    /**
     * 获取首次记录的日期，为空时记为今天
     */
    private static String getFirstRecordDate() {
        // Reads the saved first-record date and falls back to an empty string.
        String firstDateStr = PreferenceHelper.getString("", "first_record_date", "");
        KwDate kwDate = new KwDate();
        String today = kwDate.toDateString();
        // A valid value is exactly eight digits starting with "20" and is not later than today.
        // For equal-length digit strings, String.compareTo orders the dates correctly.
        if (!Pattern.compile("20\\d{6}").matcher(firstDateStr).matches() || firstDateStr.compareTo(today) > 0) {
            // Today is saved and returned only when the stored value is empty. A non-empty value
            // that fails the check is returned unchanged and is not overwritten.
            if (TextUtils.isEmpty(firstDateStr)) {
                PreferenceHelper.putString("", "first_record_date", today, false);
                firstDateStr = today;
            }
        }
        return firstDateStr;
    }

    /**
     * 焦点图广告地址
     */
    public static String getFocusPicUrl(AdFocusPicParam param) {
        StringBuilder urlSb = new StringBuilder();
        String strUrl = KuwoUrl.UrlDef.AD_FOCUSPIC_URL.getUrl();
        urlSb.append(strUrl);
        String commonQuery = getCommonQuery();
        urlSb.append(commonQuery);
        urlSb.append("&position=").append(param.getPosition());
        // On the debug server the production ad host substring is swapped for the test host. The
        // swap works on the finished string, so it also applies if that substring appears inside a
        // query value.
        if (KwApp.getInstance().isDebugServer()) {
            return urlSb.toString().replace("mobilead.example", "consoletest.ecom.example");
        }
        return urlSb.toString();
    }

    public static String getFreeModeLastCountUrl(FreeModeLastCountParam param) {
        StringBuilder urlSb = new StringBuilder();
        String strUrl = KuwoUrl.UrlDef.FREE_MODE_LAST_COUNT_URL.getUrl();
        urlSb.append(strUrl);
        String commonQuery = getCommonQuery();
        urlSb.append(commonQuery);
        // uid here is the app uid, not the login uid, so it repeats the appuid value from the
        // common query.
        urlSb.append("&uid=").append(DeviceUtils.getAppUid());
        return urlSb.toString();
    }

    public static String getFreeModeSurplusTimeUrl(FreeModeSurplusTimeParam param) {
        StringBuilder urlSb = new StringBuilder();
        String strUrl = KuwoUrl.UrlDef.FREE_MODE_SURPLUS_TIME_URL.getUrl();
        urlSb.append(strUrl);
        String commonQuery = getCommonQuery();
        urlSb.append(commonQuery);
        urlSb.append("&uid=").append(DeviceUtils.getAppUid());
        // FreeModeManager.token is read when the URL is built. A token changed later needs a new
        // URL.
        urlSb.append("&token=").append(FreeModeManager.token);
        return urlSb.toString();
    }

    public static String getFreeModeTokenStatusUrl(FreeModeTokenStatusParam param) {
        StringBuilder urlSb = new StringBuilder();
        String strUrl = KuwoUrl.UrlDef.FREE_MODE_TOKEN_STATUS_URL.getUrl();
        urlSb.append(strUrl);
        String commonQuery = getCommonQuery();
        urlSb.append(commonQuery);
        // Same parameters as the surplus-time URL but in reverse order (token, then uid).
        urlSb.append("&token=").append(FreeModeManager.token);
        urlSb.append("&uid=").append(DeviceUtils.getAppUid());
        return urlSb.toString();
    }

    /**
     * 免流模式页面地址，带签名
     */
    public static String buildFreeModeStatusUrl(int action, boolean isShowSurplusTimeDialog) {
        // The page base ends with "?", so signUrl appends kw_timestamp with no extra separator.
        String urlSb = StringUtils.format("https://%s/apps/vipforcarplayv2/freeMode.html?", KuwoHost.getHost(KuwoHost.Host.H5));
        // entranceType depends only on whether AdPopupManager.freeModeType is OPEN.
        int entranceType = AdPopupManager.freeModeType == FreeModeType.OPEN ? 40030 : 40029;
        // The theme and entrance parameters are added after the signature, so they are not covered
        // by kw_sign.
        String paramSb = StringUtils.format("&type=%s&entranceType=%s",
                SkinManager.getInstance().isDeepMode() ? "dark" : "light", entranceType);
        byte[] postData = null;
        try {
            JSONObject jSendRunnable = new JSONObject();
            int loginUid = UserInfoHelper.getUserInfo().getUid();
            jSendRunnable.put("loginUid", loginUid);
            jSendRunnable.put("status", action);
            jSendRunnable.put("extraTime", isShowSurplusTimeDialog ? "1" : "0");
            // The body is a JSON object with loginUid, status (action) and extraTime "1" or "0".
            // It is converted with the platform default charset. If building it fails, postData
            // stays null and the URL is signed without a body.
            postData = jSendRunnable.toString().getBytes();
        } catch (Exception ex) {

        }
        String signUrl = signUrl(urlSb, postData);
        return signUrl + paramSb;
    }


    /**
     * 开屏广告
     */
    public static String getSplashAdUrl(AdKaipingParam param) {
        StringBuilder urlSb = new StringBuilder();
        String strUrl = KuwoUrl.UrlDef.AD_SPLASHAD_URL.getUrl();

        urlSb.append(strUrl);
        String commonQuery = getCommonQuery();
        urlSb.append(commonQuery);

        if (KwApp.getInstance().isDebugServer()) {
            return urlSb.toString().replace("mobilead.example", "consoletest.ecom.example");
        }
        return urlSb.toString();
    }

    /**
     * Maps operator types 1, 2 and 3 to carrier codes. Any other value, including 0, maps to the
     * empty string.
     */
    private static String getOperatorName() {
        int operator = NetworkUtils.getOperatorType();
        switch (operator) {
            case 1:
                return "CMCC";
            case 2:
                return "CUCC";
            case 3:
                return "CTCC";
            default:
                return "";
        }

    }

    /**
     * 挂件广告地址
     */
    public static String getPendantAdUrl(AdPendantParam param) {
        // The pendant ad URL adds nothing beyond the common query, so it differs from the splash
        // URL only in its endpoint.
        StringBuilder urlSb = new StringBuilder();
        String strUrl = KuwoUrl.UrlDef.AD_PENDANT_URL.getUrl();
        urlSb.append(strUrl);
        String commonQuery = getCommonQuery();
        urlSb.append(commonQuery);
        if (KwApp.getInstance().isDebugServer()) {
            return urlSb.toString().replace("mobilead.example", "consoletest.ecom.example");
        }
        return urlSb.toString();
    }

    /**
     * 弹窗广告
     */
    public static String getPopupAdUrl(AdPopupParam param) {
        // The popup position is appended after the common query, so a position parameter always
        // comes last before any debug host swap.
        StringBuilder urlSb = new StringBuilder();
        String strUrl = KuwoUrl.UrlDef.AD_POPUP_URL.getUrl();
        urlSb.append(strUrl);
        urlSb.append(getCommonQuery());
        urlSb.append("&position=").append(param.getPosition());
        if (KwApp.getInstance().isDebugServer()) {
            return urlSb.toString().replace("mobilead.example", "consoletest.ecom.example");
        }
        return urlSb.toString();
    }

    /**
     * 搜索广告
     */
    public static String getSearchHistoryAdUrl(AdSearchHistoryParam param) {
        StringBuilder urlSb = new StringBuilder();
        // The history builder requests the search-result endpoint, not a separate history
        // endpoint.
        String strUrl = KuwoUrl.UrlDef.AD_SEARCH_RESULT_URL.getUrl();

        urlSb.append(strUrl);
        urlSb.append(getCommonQuery());
        urlSb.append("&position=").append(param.getPosition());
        if (KwApp.getInstance().isDebugServer()) {
            return urlSb.toString().replace("mobilead.example", "consoletest.ecom.example");
        }
        return urlSb.toString();
    }

    /**
     * 搜索广告
     */
    public static String getSearchAdUrl(AdSearchParam param) {
        StringBuilder urlSb = new StringBuilder();
        // Same shape as the popup and focus-picture builders: common query plus position.
        String strUrl = KuwoUrl.UrlDef.AD_SEARCH_URL.getUrl();

        urlSb.append(strUrl);
        urlSb.append(getCommonQuery());
        urlSb.append("&position=").append(param.getPosition());
        if (KwApp.getInstance().isDebugServer()) {
            return urlSb.toString().replace("mobilead.example", "consoletest.ecom.example");
        }
        return urlSb.toString();
    }

    public static String getFreeModeSettingUrl(FreeModeSettingParam param) {
        StringBuilder urlSb = new StringBuilder();
        String strUrl = KuwoUrl.UrlDef.FREE_MODE_SETTING_URL.getUrl();
        urlSb.append(strUrl);
        String commonQuery = getCommonQuery();
        urlSb.append(commonQuery);
        // Uses the app uid as uid, like the switch and last-count builders.
        urlSb.append("&uid=").append(DeviceUtils.getAppUid());
        return urlSb.toString();
    }

    public static String getSpectrumConfigUrl(SpectrumConfigParam param) {
        StringBuilder urlSb = new StringBuilder();
        // Unlike the other builders, no common query is added. The only parameters are the signed
        // and encrypted login JSON.
        String strUrl = KuwoUrl.UrlDef.SPECTRUM_CONFIG_URL.getUrl();
        urlSb.append(strUrl);
        JSONObject jsonObject = buildLoginJson();
        String reqParams = createWapiParam(jsonObject.toString());
        urlSb.append(reqParams);
        return urlSb.toString();
    }

    public static String getFreeModeSwitchUrl(FreeModeSwitchParam param) {
        StringBuilder urlSb = new StringBuilder();
        String strUrl = KuwoUrl.UrlDef.FREE_MODE_OPEN_CLOSE_URL.getUrl();
        urlSb.append(strUrl);
        String commonQuery = getCommonQuery();
        urlSb.append(commonQuery);
        urlSb.append("&uid=").append(DeviceUtils.getAppUid());
        return urlSb.toString();
    }

    public static String getBaseParams() {
        StringBuilder paramsSb = new StringBuilder();
        // Appending a null String writes the literal text for null. Latitude and longitude are
        // always empty.
        paramsSb.append("&province=").append((String) null);
        paramsSb.append("&city=").append((String) null);
        paramsSb.append("&net_type=").append(NetworkUtils.getNetType());
        paramsSb.append("&latitude=").append("");
        paramsSb.append("&longtitude=").append("");
        paramsSb.append("&width=").append(DeviceUtils.screenWidth);
        paramsSb.append("&height=").append(DeviceUtils.screenHeight);
        // The operator here comes from CarrierUtils, not from getOperatorName, so it can differ
        // from the code in the common query.
        paramsSb.append("&operator=").append(CarrierUtils.getOperatorName(KwApp.getInstance().getApplicationContext()));
        // The result starts with "&" and has its spaces removed. buildShieldInfoUrl strips spaces
        // again on the full URL, which does no harm.
        return removeSpaces(paramsSb.toString());
    }

    private static String createWapiParam(String data) {
        // the data carries the login session id, so it is not logged
        LogHelper.error("AdUrlManagerUtils", "createWAPIParam");
        // Encrypts and signs the JSON text into a query string using the key and IV supplied by
        // KeyProvider.
        return WapiCryptUtils.buildSignedQuery(data, KeyProvider.getKey(), KeyProvider.getIv());
    }

    private static JSONObject buildLoginJson() {
        JSONObject jSendRunnable = new JSONObject();
        try {
            // Login uid and session id are read as strings and default to empty when no login is
            // stored. The JSON is then sent with empty values, not without the fields.
            String loginUid = ConfMgr.getStringValue("", "login_uid", "");
            String loginSid = ConfMgr.getStringValue("", "login_sid", "");
            jSendRunnable.put("user", DeviceUtils.getDeviceKey());
            jSendRunnable.put("source", DeviceUtils.apkName);
            jSendRunnable.put("prod", DeviceUtils.productName);
            jSendRunnable.put("loginUid", loginUid);
            jSendRunnable.put("loginSid", loginSid);
        } catch (Exception ex) {

        }
        return jSendRunnable;
    }

    /**
     * url must not be null, because the StringBuffer constructor runs outside the try. Any later
     * failure is swallowed, and the URL built so far is returned.
     */
    public static String signUrl(String url, byte[] postData) {
        StringBuffer strBuf = new StringBuffer(url);
        try {
            // The millisecond timestamp makes each call's signed URL and signature different, even
            // for the same inputs.
            String timestamp = "kw_timestamp=" + System.currentTimeMillis();
            // Separator choice: "a?" becomes "a?kw_timestamp=...", "a" becomes
            // "a?kw_timestamp=...", and "a?x=1" becomes "a?x=1&kw_timestamp=...".
            if (url.endsWith("?") || url.endsWith("&")) {
                strBuf.append(timestamp);
            } else {
                if (!url.contains("?")) {
                    strBuf.append("?");
                } else {
                    strBuf.append("&");
                }

                strBuf.append(timestamp);
            }

            byte[] bytes = null;
            // The signature covers the URL including the timestamp, plus the body decoded with the
            // platform charset when one is given.
            if (postData != null) {
                String postDataStr = new String(postData);
                bytes = KwToolJNI.UrlSign(KwApp.getInstance(), strBuf.toString(), postDataStr);
            } else {
                bytes = KwToolJNI.UrlSign(KwApp.getInstance(), strBuf.toString(), null);
            }
            // If the native signer returns null, the URL keeps its timestamp but has no kw_sign
            // parameter.
            if (bytes != null) {
                String sign = new String(bytes);
                strBuf.append("&kw_sign=" + sign);
            }
        } catch (Exception e) {

        }
        return strBuf.toString();
    }

    /**
     * 去除字符串中的所有空格
     */
    public static String removeSpaces(String callBackStr) {
        // Null or empty input returns "". Otherwise only ASCII space characters are removed, so "a
        // b c" becomes "abc" while tabs and encoded spaces stay.
        if (!TextUtils.isEmpty(callBackStr)) {
            //去除url中所有的空格
            callBackStr = callBackStr.replace(" ", "");
        } else {
            callBackStr = "";
        }
        return callBackStr;
    }
}
