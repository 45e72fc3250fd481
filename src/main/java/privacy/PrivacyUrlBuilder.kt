package privacy

import android.net.Uri
import android.text.TextUtils
import android.webkit.CookieManager
import app.auto.ServiceLocator
import cn.zenrevik.base.util.AppUtils
import cn.zenrevik.base.util.KuwoUrls
import com.zenrevik.h5.util.PrivacyType

/**
 * The addresses of the app's web pages: the agreements, and any page opened in the app's web view,
 * which gets the app's version, channel and where it was opened from.
 */
object PrivacyUrlBuilder {

    @JvmField
    val instance = this

    /** The page of the agreement, in the deep or light look. */
    @JvmStatic
    fun build(type: PrivacyType, deep: Boolean): String {
        val base = when (type) {
            PrivacyType.PRIVACY -> ServiceLocator.appShell.getPrivacyPolicyUrl()
            PrivacyType.USER_PRIVACY -> KuwoUrls.getCarProtocolUrl()
            PrivacyType.VIP_USER_PRIVACY -> KuwoUrls.getCarProtocolUrl() + "type=vip"
        }
        return Uri.parse(base).buildUpon()
            .appendQueryParameter("nightMode", if (deep) "1" else "0")
            .build().toString()
    }

    /** The page with the app's version and channel, and the place it was opened from when given. */
    @JvmStatic
    @JvmOverloads
    fun buildUrl(url: String?, from: String? = ""): String? {
        if (url == null) {
            return null
        }
        val builder = Uri.parse(url).buildUpon()
            .appendQueryParameter("ver", AppUtils.getVersionName())
            .appendQueryParameter("channel", AppUtils.getChannel())
        if (!TextUtils.isEmpty(from)) {
            builder.appendQueryParameter("from", from)
        }
        return builder.build().toString()
    }

    /** Lets the web view keep the pages' cookies (the signed-in state of the pay pages). */
    @JvmStatic
    fun setupWebView(webView: Any?, url: String?) {
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().flush()
    }
}
