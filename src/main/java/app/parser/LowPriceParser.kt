/*
 * Maps a JSON response onto an ApiResult<String?> by its "code" field. Code 200 with non-empty
 * "data" stores the data. Code 200 with empty data records code 1002 and "data is empty". Any
 * other code is copied, with "desc" as the message.
 */
package app.parser

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.log.KwLog
import org.json.JSONObject

class LowPriceParser : BaseJsonParser<String?>() {
    override fun parseData(response: JSONObject?): ApiResult<String?> {
        val result: ApiResult<String?> = ApiResult<String?>()
        // A null response returns the result with nothing set.
        if (response != null) {
            val code = response.optInt("code")
            val desc = response.optString("desc")
            val data = response.optString("data")
            if (code == 200) {
                if (data == null || data.length == 0) {
                    result.setCode(1002)
                    result.setMessage("data is empty")
                } else {
                    result.setData(data)
                }
            } else {
                result.setCode(code)
                result.setMessage(desc)
            }
            KwLog.logInfo("LowPriceParser", "parse: $data")
        }
        return result
    }
}
