/*
 * Extends LogBean by appending a trace id, a name and optional extra text to the base log string.
 * The action reported by getAct is the string given to the constructor.
 */
package app.trace

import app.logformat.LogFormatter
import cn.zenrevik.base.log.sevicelevel.bean.LogBean

open class TraceLog(private val act: String) : LogBean() {
    private var traceId: String? = null
    private var name: String? = null
    private var extra: String? = null

    fun setExtra(extra: String?) {
        this.extra = extra
    }

    /**
     * 转换日志格式
     */
    override fun toLogString(): String {
        val sb = StringBuilder(
            super.toLogString()
        )
        LogFormatter.append(sb, "traceid", traceId)
        LogFormatter.append(sb, "NAME", name)
        // Extra text is appended as is, and only when it contains a '|'; otherwise it is left out.
        if (extra != null && extra!!.contains("|")) {
            sb.append(extra)
        }
        return sb.toString()
    }

    override fun getAct(): String {
        return act
    }
}
