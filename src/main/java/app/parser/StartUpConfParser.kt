/*
 * Passes the whole JSON root to StartUpConfigParser.parse and returns its ApiResult unchanged,
 * adding no parsing here.
 */
package app.parser

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.bean.quku.StartUpConfig
import cn.zenrevik.mod.startup.StartUpConfigParser
import org.json.JSONObject

class StartUpConfParser : BaseJsonParser2<StartUpConfig>() {

    override fun parseData(json: JSONObject): ApiResult<StartUpConfig> {

        return StartUpConfigParser.parse(json)
    }

}
