/*
 * Reads a cache-clearing config, an id and a cacheType, from data.config of a response. A null
 * root gives code 1003 with a server-error message.
 */
package app.parser

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.ClearConfig
import cn.zenrevik.base.log.KwLog
import org.json.JSONObject

class ClearConfParser : BaseJsonParser2<ClearConfig>() {
    override fun parseData(json: JSONObject?): ApiResult<ClearConfig> {
        val result: ApiResult<ClearConfig>
        if (json != null) {
            val data = json.optJSONObject("data")
            val config = data?.optJSONObject("config")
            val clearConfig = ClearConfig()
            // A missing data or config still gives code 0, with id -1 and an empty cacheType; for
            // example {"data":{}} yields id -1 and cacheType "". optInt also turns a text id like
            // "5" into 5.
            clearConfig.id = config?.optInt("id", -1) ?: -1
            clearConfig.cacheType = config?.optString("cacheType", "") ?: ""
            result = ApiResult<ClearConfig>()
            result.setCode(0)
            result.setData(clearConfig)
        } else {
            KwLog.logDebug(TAG, "json is NULL")
            result = ApiResult<ClearConfig>()
            result.setCode(1003)
            result.setMsg("服务器返回数据异常")
            result.setDebugMsg("json is null")
        }
        return result
    }

    companion object {
        private const val TAG = "ClearConfParserForLite"
    }
}
