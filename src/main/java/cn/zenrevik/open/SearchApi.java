package cn.zenrevik.open;

import cn.zenrevik.base.log.SearchFrom;

import provider.DefaultSearchService;
import provider.SearchService;

/**
 * 这是一个搜索API
 * <p>
 * 提供搜索相关功能，如添加、移除搜索关键词、执行搜索等。
 *
 */
public class SearchApi {
    /**
     * All four static methods forward to this single instance, which is created once when the
     * class is first loaded.
     */
    private static SearchService delegate = new DefaultSearchService();

    /**
     * 添加搜索关键词
     * @param keyword 要添加的搜索关键词
     */
    public static void addKeyword(String keyword) {
        delegate.addKeyword(keyword);
    }

    /**
     * 设置搜索关键词使用状态
     * @param enabled 搜索关键词使用状态
     */
    public static void setKeywordEnabled(boolean enabled) {
        delegate.setKeywordEnabled(enabled);
    }

    /**
     * 移除搜索关键词
     * @param keyword 要移除的搜索关键词
     */
    public static void removeKeyword(String keyword) {
        delegate.removeKeyword(keyword);
    }

    /**
     * 执行搜索
     * @param keyword 搜索关键词
     * @param from    搜索来源
     */
    public static void search(String keyword, SearchFrom from) {
        // No checks are made here; keyword and from reach the delegate unchanged.
        delegate.search(keyword, from);
    }
}
