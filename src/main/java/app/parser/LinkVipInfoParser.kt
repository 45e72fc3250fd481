/*
 * Wraps a JSON response in an ApiResult holding a LinkVipInfo. tipText and expireTime are copied
 * from the "data" object. A null response or missing "data" still returns a result holding an
 * empty LinkVipInfo.
 */
package app.parser

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.LinkVipInfo
import cn.zenrevik.base.log.KwLog
import org.json.JSONObject

class LinkVipInfoParser : ApiResponseParser<LinkVipInfo>() {

    override fun parseData(json: JSONObject?): ApiResult<LinkVipInfo> {
        val response = ApiResult<LinkVipInfo>()
        val bean = LinkVipInfo()
        json?.let {
            KwLog.logInfo("Link7VipInfoParse", "-----:$json")
            val data = json.optJSONObject("data")
            data?.let {
                // optString returns an empty string for a missing key, so neither field is set to
                // null from here.
                val tipText = data.optString("tipText")
                val expireTime = data.optString("expireTime")
                bean.tipText = tipText
                bean.expireTime = expireTime
            }
        }
        response.setData(bean)
        return response
    }
}
