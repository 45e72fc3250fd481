/*
 * Turns a login-dialog response into a LoginDialogConfig inside an ApiResult, reading content,
 * type and textSkipUrl from its data object.
 */
package app.login

import app.parser.BaseJsonParser
import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.LoginDialogConfig
import cn.zenrevik.base.log.KwLog
import org.json.JSONObject

class LoginDialogConfigParser : BaseJsonParser<LoginDialogConfig>() {
    /**
     * Every input returns a result holding a config. When root or data is null, the config keeps
     * its constructed values, and no code or message is set here.
     */
    override fun parseData(root: JSONObject?): ApiResult<LoginDialogConfig> {
        val result = ApiResult<LoginDialogConfig>()
        val loginDialogConfig = LoginDialogConfig()
        if (root != null) {
            KwLog.logInfo("LoginDialogConfigParse", "-----:$root")
            // Keys missing from data come through optString as empty strings, not null.
            val data = root.optJSONObject("data")
            if (data != null) {
                val content = data.optString("content")
                val type = data.optString("type")
                val textSkipUrl = data.optString("textSkipUrl")
                loginDialogConfig.setContent(content)
                loginDialogConfig.setTextSkipUrl(textSkipUrl)
                loginDialogConfig.setType(type)
            }
        }
        result.setData(loginDialogConfig)
        return result
    }
}
