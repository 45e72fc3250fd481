/*
 * Builds one CarPayBanner from a response whose data.list holds a single banner object, copying
 * each of its fields into the bean as a string. A null root still returns a result with an
 * unfilled banner, and no code or message is set in either case.
 */
package app.parser

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.CarPayBanner
import cn.zenrevik.base.log.KwLog
import org.json.JSONObject

class CarPayBannerParser : BaseJsonParser2<CarPayBanner>() {
    override fun parseData(root: JSONObject?): ApiResult<CarPayBanner> {
        val result = ApiResult<CarPayBanner>()
        val carPayBanner = CarPayBanner()
        if (root != null) {
            KwLog.logError("CarPayBannerParse", "-----:$root")
            // data and then list are read as text and parsed again, so each must hold a JSON
            // object or a string containing one. A missing key yields an empty string, on which
            // the JSONObject constructor throws JSONException out of parseData.
            val data = JSONObject(root.optString("data"))
            val dataList = data.optString("list")
            val subObj = JSONObject(dataList)

            carPayBanner.setId(subObj.optString("id"))
            carPayBanner.setName(subObj.optString("name"))
            carPayBanner.setVersion(subObj.optString("version"))
            carPayBanner.setFrontText(subObj.optString("frontText"))
            carPayBanner.setBackendText(subObj.optString("backendText"))
            carPayBanner.setIcon(subObj.optString("icon"))
            carPayBanner.setBgUrl(subObj.optString("bgUrl"))
            carPayBanner.setPosition(subObj.optString("position"))
            carPayBanner.setWeight(subObj.optString("weight"))
            carPayBanner.setStatus(subObj.optString("status"))
            carPayBanner.setConfigType(subObj.optString("configType"))
            carPayBanner.setSkipUrl(subObj.optString("skipUrl"))
            carPayBanner.setBannerUrl(subObj.optString("bannerUrl"))
            carPayBanner.setBanner1Url(subObj.optString("banner1Url"))
            carPayBanner.setUpdateTime(subObj.optString("updateTime"))
            carPayBanner.setCreateTime(subObj.optString("createTime"))
            carPayBanner.setCompanyIds(subObj.optString("companyIds"))
            carPayBanner.setChannelTypes(subObj.optString("channelTypes"))
            carPayBanner.setChannelIds(subObj.optString("channelIds"))
        }
        result.setData(carPayBanner)
        return result
    }
}
