/*
 * Formats the xianmian_useup event as a log line on top of LogBean's base string, reported under
 * the XIANMIAN log type.
 */
package cn.zenrevik.base.log.sevicelevel.bean

import cn.zenrevik.base.log.LogDef

/**
 * xianmian_useup 事件的打点
 */
class XianmianUseUpLog : LogBean() {

    private val eventName: String = "xianmian_useup"

    private var pageId:String? = null

    fun setPageId(pageId:String?) {
        this.pageId = pageId
    }


    override fun toLogString(): String {
        val sb = StringBuilder(super.toLogString())

        // The page_id segment is left out entirely while no page id has been set.
        pageId?.let {
            sb.append("|page_id:").append(pageId)
        }
        sb.append("|EVENT_NAME:").append(eventName)

        return sb.toString()
    }

    override fun getLogType() = LogDef.LogType.XIANMIAN.name
}
