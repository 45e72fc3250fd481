/*
 * Builds an ApiResult holding a StartUpConfig from the "data" object of a JSON response. A missing
 * data object or missing key falls back to false or an empty string, so parse returns a result
 * with a non-null config.
 */
package cn.zenrevik.mod.startup

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.quku.StartUpConfig
import org.json.JSONObject

object StartUpConfigParser {
    fun parse(jsonObject: JSONObject): ApiResult<StartUpConfig> {
        val data = jsonObject.optJSONObject("data")
        val config = StartUpConfig()
        config.setKidMode(data?.optBoolean("kidMode") ?: false)
        config.setKidMode(data?.optBoolean("kidMode")?: false)
        config.setNewYearSkin(data?.optString("newYearSkin") ?: "")
        config.setRelaxSceneEnabled(data?.optBoolean("relaxScene") ?: false)
        val result = ApiResult<StartUpConfig>()
        result.setData(config)
        return result
    }
}
