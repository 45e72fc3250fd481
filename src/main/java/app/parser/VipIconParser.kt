/*
 * Builds a list of VipIcon entries, each with icon, name and id, from data.list of a response and
 * logs each step at error level. A null root gives an empty list.
 */
package app.parser

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.VipIcon
import cn.zenrevik.base.log.KwLog
import org.json.JSONObject

class VipIconParser : BaseJsonParser2<List<VipIcon>>() {
    override fun parseData(root: JSONObject?): ApiResult<List<VipIcon>> {
        val result = ApiResult<List<VipIcon>>()
        val infos = ArrayList<VipIcon>()
        if (root != null) {
            KwLog.logError("VipIconParse", "-----:$root")
            // data is read as text and parsed again, and getJSONArray requires a list array. A
            // missing data or list therefore throws JSONException out of parseData instead of
            // returning an empty list.
            val data = JSONObject(root.optString("data"))
            val value = data.getJSONArray("list")
            KwLog.logError("VipIconParse", "-----:${value.length()}")
            val len = value.length()
            for (i in 0 until len) {
                val subObj = value.optJSONObject(i)
                val vipIcon = VipIcon()
                vipIcon.setIcon(subObj.optString("icon"))
                vipIcon.setName(subObj.optString("name"))
                vipIcon.setId(subObj.optString("id"))
                infos.add(vipIcon)
                KwLog.logError("VipIconParse", "----- add")
            }
        }
        KwLog.logError("VipIconParse", "-----:${infos.size}")
        result.setData(infos)
        return result
    }
}
