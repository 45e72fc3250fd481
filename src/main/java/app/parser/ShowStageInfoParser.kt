/*
 * Fills a StageState from the data object of a stage-info response and wraps it in an ApiResult,
 * setting no code or message.
 */
package app.parser

import app.stage.StageState
import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.operation.ShowStageInfoResult
import cn.zenrevik.base.log.KwLog
import org.json.JSONObject

class ShowStageInfoParser : BaseJsonParser2<StageState>() {
    override fun parseData(root: JSONObject?): ApiResult<StageState> {
        val result: ApiResult<StageState> = ApiResult<StageState>()
        // This state is returned even when root or data is null or empty. In those cases its
        // result is never set to SUCCESS.
        val stageState: StageState = StageState()
        if (root != null) {
            val jsonObject: JSONObject? = root.optJSONObject("data")
            if (jsonObject != null) {
                try {
                    // Only a data object with at least one key is copied; for example {"data":{}}
                    // leaves every field as constructed.
                    if (jsonObject.length() > 0) {
                        // Keys go to setters of other names: id to width, status to visibility,
                        // popupType to count, title to url, contentType to type, h5Url to name,
                        // pictureUrl to desc and jumpUrl to title. Absent integer keys give -1,
                        // and an absent status gives true.
                        stageState.setStageWidth(jsonObject.optInt("id", -1))
                        stageState.setStageVisible(jsonObject.optBoolean("status", true))
                        stageState.setStageCount(jsonObject.optInt("popupType", -1))
                        stageState.setStageUrl(jsonObject.optString("title"))
                        stageState.setStageType(jsonObject.optInt("contentType", -1))
                        stageState.setStageName(jsonObject.optString("h5Url"))
                        stageState.setStageDesc(jsonObject.optString("pictureUrl"))
                        stageState.setStageTitle(jsonObject.optString("jumpUrl"))
                        stageState.setResult(ShowStageInfoResult.SUCCESS)
                    }
                } catch (e: Exception) {
                    KwLog.logDebug(
                        "OperationShowStageInfoParser",
                        "OperationShowStageInfoParser error: " + e.localizedMessage
                    )
                }
            }
        }
        result.setData(stageState)
        return result
    }
}
