/*
 * Reads a temporary user's uid, sid and type from the data object of a response into a
 * TempUserInfo, which is returned in an ApiResult for every input.
 */
package app.parser

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.TempUserInfo
import cn.zenrevik.base.log.KwLog
import org.json.JSONObject

class TempUserInfoParser : BaseJsonParser2<TempUserInfo>() {
    override fun parseData(root: JSONObject?): ApiResult<TempUserInfo> {
        val result = ApiResult<TempUserInfo>()
        val tempUserInfo = TempUserInfo()
        if (root != null) {
            // the payload carries the session id, so only its size is logged
            KwLog.logInfo("TempUserInfoParse", "-----:${root.length()}")
            val data = root.optJSONObject("data")
            // Without a data object the bean keeps its constructed values. Keys missing inside
            // data become empty strings, and a missing type becomes 0.
            if (data != null) {
                val uid = data.optString("uid")
                val sid = data.optString("sid")
                val type = data.optInt("type")
                tempUserInfo.setSid(sid)
                tempUserInfo.setUid(uid)
                tempUserInfo.setType(type)
            }
        }
        result.setData(tempUserInfo)
        return result
    }
}
