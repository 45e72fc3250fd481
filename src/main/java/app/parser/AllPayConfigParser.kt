/*
 * Puts the data field of a pay-config response, as text, into an ApiResult. A present root gives
 * code 0, and an absent data key gives an empty string; a null root gives code 1003 with a
 * server-error message.
 */
package app.parser

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.log.KwLog
import org.json.JSONObject

class AllPayConfigParser : BaseJsonParser2<String>() {
    override fun parseData(root: JSONObject?): ApiResult<String> {
        val result: ApiResult<String>
        if (root != null) {
            result = ApiResult()
            result.setCode(0)
            result.setData(root.optString("data"))
        } else {
            KwLog.logDebug(TAG, "json is NULL")
            result = ApiResult()
            result.setCode(1003)
            result.setMsg("服务器返回数据异常")
            result.setDebugMsg("json is null")
        }
        return result
    }

    companion object {
        private const val TAG = "AllPayConfigParser"
    }
}
