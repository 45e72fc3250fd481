/*
 * Maps the data array of a personalized song-list response to SongListInfo items holding id,
 * intro, count, picture, title and trace id. A null root gives code 1003 with a server-error
 * message.
 */
package app.parser

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.base.log.KwLog
import org.json.JSONObject

class FetchPersonalizedSongListParser : BaseJsonParser2<List<SongListInfo>>() {

    override fun parseData(root: JSONObject?): ApiResult<List<SongListInfo>> {
        val result: ApiResult<List<SongListInfo>>
        if (root != null) {
            val data = root.optJSONArray("data")
            val items = data?.length() ?: 0
            val infoList = ArrayList<SongListInfo>(items)
            for (i in 0 until items) {
                // Non-object entries are skipped, and a missing data array gives an empty list
                // with code 0.
                val item = data?.optJSONObject(i) ?: continue
                val songListInfo = SongListInfo()
                // pid is read as a long and then turned into text, so 123 becomes "123", and a
                // missing or non-numeric pid becomes "0".
                songListInfo.setId(item.optLong("pid").toString() + "")
                songListInfo.intro = item.optString("intro")
                songListInfo.num = item.optInt("num")
                songListInfo.pic = item.optString("pic")
                songListInfo.title = item.optString("title")
                // The JSON key here is the lowercase traceid.
                songListInfo.traceId = item.optString("traceid")
                infoList.add(songListInfo)
            }
            result = ApiResult<List<SongListInfo>>()
            result.setCode(0)
            result.setData(infoList)
        } else {
            KwLog.logDebug(TAG, "json is NULL")
            result = ApiResult<List<SongListInfo>>()
            result.setCode(1003)
            result.setMsg("服务器返回数据异常")
            result.setDebugMsg("json is null")
        }
        return result
    }

    companion object {
        private const val TAG = "FetchPersonalizedSongListParser"
    }
}
