/*
 * Builds an ApiResult for an album response by copying only the top-level msg string, with no list
 * read and no code set.
 */
package app.parser

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.quku.AlbumInfo
import org.json.JSONObject

class AlbumInfoParser : BaseJsonParser2<List<AlbumInfo>>() {
    override fun parseData(json: JSONObject): ApiResult<List<AlbumInfo>> {
        val result= ApiResult<List<AlbumInfo>>()
        result.setMsg(json.optString("msg"))
        return result
    }
}
