/*
 * Parses a personalized-music response whose data object holds a free-pool flag and a song list
 * into a PersonalizedMusics, with SingleMusicParser.parseMusic building each song. A null root
 * gives code 1003 with a server-error message.
 */
package app.parser

import app.login.SingleMusicParser
import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.PersonalizedMusics
import cn.zenrevik.base.log.KwLog
import org.json.JSONObject

class FetchPersonalizedMusicsSimpleParser : BaseJsonParser2<PersonalizedMusics>() {
    override fun parseData(root: JSONObject?): ApiResult<PersonalizedMusics> {
        val result: ApiResult<PersonalizedMusics>
        if (root != null) {
            val data = root.optJSONObject("data")
            // This is null when data is missing and false when data lacks the key, and the value
            // is passed as is to setFreeMusicPool.
            val isFree = data?.optBoolean("isFreeMusicPool")
            val items = data?.optJSONArray("list")
            val length = items?.length() ?: 0
            val musicList = ArrayList<Music>(length)
            for (i in 0 until length) {
                // Non-object entries in list are skipped. A missing data or list leaves the music
                // list empty, and the result still carries code 0.
                val item = items?.optJSONObject(i) ?: continue
                musicList.add(SingleMusicParser.parseMusic(item))
            }
            val personalizedMusics = PersonalizedMusics()
            personalizedMusics.setFreeMusicPool(isFree)
            personalizedMusics.setMusics(musicList)
            result = ApiResult<PersonalizedMusics>()
            result.setCode(0)
            result.setData(personalizedMusics)
        } else {
            KwLog.logDebug(TAG, "json is NULL")
            result = ApiResult<PersonalizedMusics>()
            result.setCode(1003)
            result.setMsg("服务器返回数据异常")
            result.setDebugMsg("json is null")
        }
        return result
    }

    companion object {
        private const val TAG = "FetchPersonalizedMusicsParserForSimple"
    }
}
