/*
 * Static entry point for content requests: each method forwards to one shared AuthFetcher and
 * returns the CallbackHolder that the service gives back. The static initializer picks the backing
 * service through a ServiceRegistry status listener. On each status change it asks the registry
 * for an AuthFetcher for that status and falls back to a new DefaultContentApi when none is
 * offered. Some methods build the parameter object from plain arguments before forwarding.
 * getBookChargeInfo, requestBookCharge and requestChapterList reach the same service calls as
 * getChargeInfo and getChapterList.
 */
package api.changting;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.SearchBookInfo;
import cn.zenrevik.bean.SubscribeListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.open.inner.ServiceRegistry;

import java.util.List;

import api.content.AuthFetcher;
import data.BaseMusicParser;
import api.content.BookIdParams;
import api.content.BookInfoParams;
import api.content.BookListParams;
import params.ChapterListParams;
import params.ChargeInfoParams;
import api.content.ChargeResult;
import api.content.RelatedBooksParams;
import params.SearchParams;
import api.content.TagListParams;
import api.contentimpl.DefaultContentApi;

public class ChangTingApi {
    /**
     * Reassigned on every status change and read at call time, so each request goes to the service
     * picked by the most recent notification.
     */
    private static AuthFetcher contentApi;

    static {
        ServiceRegistry.registerListener(new ServiceRegistry.StatusListener() {
            @Override
            public void onStatusChanged(int openStatus) {
                // The registry is asked per status value, so the implementation can switch as the
                // status changes; a null answer selects the default below.
                AuthFetcher api = ServiceRegistry.getService(openStatus, AuthFetcher.class);
                if (api == null) {
                    // A fresh DefaultContentApi is created on every status change that yields no
                    // service; an earlier default instance is not reused.
                    contentApi = new DefaultContentApi();
                } else { //如果拿到服务就用拿到的服务赋值
                    contentApi = api;
                }
                KwLog.logDebug("KwChangTingApi", "ContentTypeMgr -> KwChangTingApi-contentAPI:"+contentApi);
            }
        });
    }

    public static CallbackHolder getClassifyList(ResponseCallback<List<ClassifyBean>> callback) {
        return contentApi.getClassifyList(callback);
    }

    public static CallbackHolder getChapterList(ChapterListParams params, final ResponseCallback<ChapterListInfo> callback) {
        return contentApi.getChapterList(params, callback);
    }

    public static CallbackHolder getChargeInfo(ChargeInfoParams p, ResponseCallback<BookChargeInfo> callback) {
        return contentApi.getChargeInfo(p, callback);
    }

    public static CallbackHolder getBookInfo(BookInfoParams p, ResponseCallback<BookBean> callback) {
        return contentApi.getBookInfo(p, callback);
    }

    public static CallbackHolder getBookList(ChargeResult result, ResponseCallback<List<BookBean>> callback) {
        return contentApi.getBookList(result, callback);
    }

    public static CallbackHolder getChapterListInfo(BaseMusicParser param, ResponseCallback<ChapterListInfo> callback) {
        return contentApi.getChapterListInfo(param, callback);
    }

    public static CallbackHolder getSubscribeList(ResponseCallback<SubscribeListInfo> callback) {
        return contentApi.getSubscribeList(callback);
    }

    public static CallbackHolder getBookById(long bookId, ResponseCallback<BookBean> callback) {
        // Wraps the bare id in a BookIdParams so callers need not build the object.
        BookIdParams p = new BookIdParams();
        p.setBookId(bookId);
        return contentApi.getBookById(p, callback);
    }

    public static CallbackHolder getBookListPage(int categoryId, int tagId, int page, int pageSize, ResponseCallback<KwList<BookBean>> callback) {
        // Page, size, category and tag are copied as given, with no range checks here; their
        // meaning is left to the service.
        BookListParams p = new BookListParams();
        p.setPage(page);
        p.setPageSize(pageSize);
        p.setCategoryId(categoryId);
        p.setTagId(tagId);
        return contentApi.getBookListPage(p, callback);
    }

    public static CallbackHolder getRelatedBooks(long bookId, int page, int pageSize, ResponseCallback<KwList<BookBean>> callback) {
        // The book id plus paging values go into one RelatedBooksParams, each passed through
        // unchanged.
        RelatedBooksParams p = new RelatedBooksParams();
        p.setBookId(bookId);
        p.setPage(page);
        p.setPageSize(pageSize);
        return contentApi.getRelatedBooks(p, callback);
    }

    public static CallbackHolder getTags(ResponseCallback<List<TSTagInfo>> callback) {
        // A new TagListParams with no setters called is sent, so the tag request carries no
        // caller-chosen values.
        return contentApi.getTags(new TagListParams(), callback);
    }

    public static CallbackHolder getHotWords(String url, ResponseCallback<String> callback) {
        // The URL goes to the service unchanged, and the callback gets the answer as a String.
        return contentApi.getHotWords(url, callback);
    }

    public static CallbackHolder searchBooks(SearchParams p, ResponseCallback<SearchBookInfo> callback) {
        return contentApi.searchBooks(p, callback);
    }

    public static CallbackHolder getStringContent(String url, boolean post, ResponseCallback<String> callback) {
        // The post flag is forwarded as is; what it changes is decided by the service.
        return contentApi.getStringContent(url, post, callback);
    }

    /**
     * The charge info of a book, under the names some callers use.
     */
    public static CallbackHolder getBookChargeInfo(ChargeInfoParams p, ResponseCallback<BookChargeInfo> callback) {
        return contentApi.getChargeInfo(p, callback);
    }

    public static CallbackHolder requestBookCharge(ChargeInfoParams p, ResponseCallback<BookChargeInfo> callback) {
        // Same service call as getChargeInfo under another name.
        return contentApi.getChargeInfo(p, callback);
    }

    public static CallbackHolder requestChapterList(ChapterListParams params, ResponseCallback<ChapterListInfo> callback) {
        // Same service call as getChapterList under another name.
        return contentApi.getChapterList(params, callback);
    }
}
