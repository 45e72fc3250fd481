/*
 * Extracts the picture name from the data object of a response. A null root gives code 1003 with a
 * server-error message and a debug note.
 */
package app.parser

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.log.KwLog
import org.json.JSONObject

/**
 * description： 歌手图片更新 lite
 */
class ArtistPicParser : BaseJsonParser2<String>() {

    override fun parseData(root: JSONObject?): ApiResult<String> {
        val result: ApiResult<String>
        if (root != null) {
            val data = root.optJSONObject("data")
            // Without a data object this is null, and the result carries code 0 with null data. A
            // data object lacking pic gives an empty string instead.
            val bgPicName = data?.optString("pic", "")
            result = ApiResult<String>()
            result.setCode(0)
            result.setData(bgPicName)
        } else {
            KwLog.logDebug(TAG, "json is NULL")
            result = ApiResult<String>()
            result.setCode(1003)
            result.setMsg("服务器返回数据异常")
            result.setDebugMsg("json is null")
        }
        return result
    }

    companion object {
        private const val TAG = "ArtistPicParserForLite"
    }
}
