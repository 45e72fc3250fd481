/*
 * Builds an ApiResult for a song-list response by copying only the top-level msg string, with no
 * list read and no code set.
 */
package app.parser

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.quku.SongListInfo
import org.json.JSONObject

class SongListParser : BaseJsonParser2<List<SongListInfo>>() {
    override fun parseData(json: JSONObject): ApiResult<List<SongListInfo>> {
        val result= ApiResult<List<SongListInfo>>()
        result.setMsg(json.optString("msg"))
        return result
    }
}
