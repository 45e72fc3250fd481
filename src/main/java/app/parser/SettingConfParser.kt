/*
 * Reads the list under data into ChargeStartInfo entries, each holding a name and three integer
 * settings. A null root gives code 1003 with a server-error message.
 */
package app.parser

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.ChargeStartInfo
import cn.zenrevik.base.log.KwLog
import org.json.JSONObject

class SettingConfParser : BaseJsonParser2<List<ChargeStartInfo>>() {
    override fun parseData(root: JSONObject?): ApiResult<List<ChargeStartInfo>> {
        val result: ApiResult<List<ChargeStartInfo>>
        if (root != null) {
            val data = root.optJSONObject("data")
            val items = data?.optJSONArray("list")
            val length = items?.length() ?: 0
            val chargeStartInfoList = ArrayList<ChargeStartInfo>(length)
            for (i in 0 until length) {
                // Non-object entries are skipped, and a missing data or list gives an empty list
                // with code 0.
                val item = items?.optJSONObject(i) ?: continue
                val chargeStartInfo = ChargeStartInfo()
                chargeStartInfo.name = item.optString("name", "")
                // Absent integer keys default to -1, so {"name":"a"} gives -1 for showValue,
                // defaultValue and keepLocalSettings. An absent name becomes an empty string.
                chargeStartInfo.showValue = item.optInt("showValue", -1)
                chargeStartInfo.defaultValue = item.optInt("defaultValue", -1)
                chargeStartInfo.keepLocalSettings = item.optInt("keepLocalSettings", -1)
                chargeStartInfoList.add(chargeStartInfo)
            }
            result = ApiResult<List<ChargeStartInfo>>()
            result.setCode(0)
            result.setData(chargeStartInfoList)
        } else {
            KwLog.logDebug(TAG, "json is NULL")
            result = ApiResult<List<ChargeStartInfo>>()
            result.setCode(1003)
            result.setMsg("服务器返回数据异常")
            result.setDebugMsg("json is null")
        }
        return result
    }

    companion object {
        private const val TAG = "SettingConfParserForLite"
    }
}
