/*
 * Translates an ApiResult code into a DecodeResult code. 0 becomes 200, 3000, 3001, 3102 and 3005
 * become 20003, 3003 becomes 20002, 1003 becomes 30003, and any other code becomes 30001.
 */
package app.decode

import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.http.HttpResult

object ResultCodeMapper {

    @JvmStatic
    fun parseResult(dataResult: ApiResult<*>, parserResult: DecodeResult<*>) {
        if (dataResult.code == 0) {
            parserResult.setCode(200)
        } else if (dataResult.code == 3000 || dataResult.code == 3001 || dataResult.code == 3102 || dataResult.code == 3005) {
            parserResult.setCode(20003)
        } else if (dataResult.code == 3003) {
            parserResult.setCode(20002)
        } else if (dataResult.code == 2000) {
            // For 2000 the HttpResult code is added to 10000, so 404 gives 10404, and a missing
            // HttpResult gives 10000.
            var code = 0
            val result: HttpResult? = dataResult.httpResult
            if (result != null) {
                code = result.code
            }
            parserResult.setCode(10000 + code)
        } else if (dataResult.code == 1003) {
            parserResult.setCode(30003)
        } else {
            parserResult.setCode(30001)
        }
    }
}
