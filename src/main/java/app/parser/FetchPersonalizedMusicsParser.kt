/*
 * Turns the data array of a personalized-music response into a list of Music, with
 * SingleMusicParser.parseMusic building each entry. A null root gives code 1003 with a
 * server-error message.
 */
package app.parser

import app.login.SingleMusicParser
import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.log.KwLog
import org.json.JSONObject

class FetchPersonalizedMusicsParser : BaseJsonParser2<List<Music>>() {

    override fun parseData(root: JSONObject?): ApiResult<List<Music>> {
        val result: ApiResult<List<Music>>
        if (root != null) {
            val data = root.optJSONArray("data")
            // A missing or non-array data counts as zero items, giving an empty list with code 0.
            val items = data?.length() ?: 0
            val musicList = ArrayList<Music>(items)
            for (i in 0 until items) {
                // Entries that are not objects are skipped, so [{...}, 7, {...}] yields two songs.
                val item = data?.optJSONObject(i) ?: continue
                musicList.add(SingleMusicParser.parseMusic(item))
            }
            result = ApiResult<List<Music>>()
            result.setCode(0)
            result.setData(musicList)
        } else {
            KwLog.logDebug(TAG, "json is NULL")
            result = ApiResult<List<Music>>()
            result.setCode(1003)
            result.setMsg("服务器返回数据异常")
            result.setDebugMsg("json is null")
        }
        return result
    }

    companion object {
        private const val TAG = "FetchPersonalizedMusicsParser"
    }
}
