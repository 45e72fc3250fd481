package provider

import app.log.LogReporter
import cn.zenrevik.base.log.SearchFrom

/**
 * Keeps the keywords in the order they were added (a keyword added twice is kept once) and
 * reports each search with them, while enabled.
 */
class DefaultSearchService : SearchService {
    private val keywords = LinkedHashSet<String>()
    private var enabled = true

    @Synchronized
    override fun addKeyword(keyword: String?) {
        if (!keyword.isNullOrEmpty()) keywords.add(keyword)
    }

    @Synchronized
    override fun removeKeyword(keyword: String?) {
        if (keyword != null) keywords.remove(keyword)
    }

    @Synchronized
    override fun setKeywordEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @Synchronized
    override fun search(keyword: String?, from: SearchFrom?) {
        if (!enabled || keyword.isNullOrEmpty()) return
        LogReporter.reportKeyValue("search", keyword + "|" + (from ?: SearchFrom.active) + "|" + keywords.joinToString(">"))
    }
}
