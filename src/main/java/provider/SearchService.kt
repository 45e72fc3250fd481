package provider

import cn.zenrevik.base.log.SearchFrom

/**
 * The search log's context: keywords (the pages and versions a search is made from) and the
 * searches themselves.
 */
interface SearchService {
    fun addKeyword(keyword: String?)

    fun removeKeyword(keyword: String?)

    fun setKeywordEnabled(enabled: Boolean)

    fun search(keyword: String?, from: SearchFrom?)
}
