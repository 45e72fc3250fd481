/*
 * Wraps a raw response body in an ApiResult as UTF-8 text. Empty text gives code 3007 with a
 * message and an error log, and anything else gives code 0.
 */
package app.parser

import android.text.TextUtils
import app.login.ResponseParser
import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.util.StringUtils

class AllPayBytesConfigParser : ResponseParser<String> {

    override fun parse(bytes: ByteArray): ApiResult<String> {

        // The decoded text is passed on unchanged; no JSON parsing happens here.
        val jsonStr = StringUtils.decodeBytes(bytes, "UTF-8")
        return if (TextUtils.isEmpty(jsonStr)) {
            val result = ApiResult<String>()
            result.msg = "原始数据为空"
            result.code = 3007
            KwLog.logError("AllPayConfigParser", "原始数据返回为空")
            result
        } else {
            val result = ApiResult<String>()
            result.data = jsonStr
            result.code = 0
            result
        }

    }

    companion object

}
