/*
 * Declares the audiobook content calls: classify lists, chapter lists, charge info, books,
 * subscriptions, tags, hot words, search and raw string content. Each call takes its params and a
 * typed ResponseCallback and returns a CallbackHolder. The returned holder must be kept by the
 * caller so it can clear it if it stops wanting the answer.
 */
package api.content;

import api.changting.CallbackHolder;
import api.changting.ResponseCallback;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.bean.SearchBookInfo;
import cn.zenrevik.bean.SubscribeListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.bean.online.ChapterListInfo;
import data.BaseMusicParser;
import params.ChapterListParams;
import params.ChargeInfoParams;
import params.SearchParams;

import java.util.List;

/**
 * The audiobook content service behind ChangTingApi. Each call answers once through its callback
 * on the main thread (ApiError code 200 on success) unless its holder is cleared first.
 */
public interface AuthFetcher {

    CallbackHolder getClassifyList(ResponseCallback<List<ClassifyBean>> callback);

    CallbackHolder getChapterList(ChapterListParams params, ResponseCallback<ChapterListInfo> callback);

    CallbackHolder getChargeInfo(ChargeInfoParams params, ResponseCallback<BookChargeInfo> callback);

    CallbackHolder getBookInfo(BookInfoParams params, ResponseCallback<BookBean> callback);

    /**
     * The query is of type ChargeResult, not a params class.
     */
    CallbackHolder getBookList(ChargeResult query, ResponseCallback<List<BookBean>> callback);

    CallbackHolder getChapterListInfo(BaseMusicParser param, ResponseCallback<ChapterListInfo> callback);

    CallbackHolder getSubscribeList(ResponseCallback<SubscribeListInfo> callback);

    CallbackHolder getBookById(BookIdParams params, ResponseCallback<BookBean> callback);

    CallbackHolder getBookListPage(BookListParams params, ResponseCallback<KwList<BookBean>> callback);

    CallbackHolder getRelatedBooks(RelatedBooksParams params, ResponseCallback<KwList<BookBean>> callback);

    CallbackHolder getTags(TagListParams params, ResponseCallback<List<TSTagInfo>> callback);

    /**
     * The caller supplies the full URL; the answer is delivered as raw text.
     */
    CallbackHolder getHotWords(String url, ResponseCallback<String> callback);

    CallbackHolder searchBooks(SearchParams params, ResponseCallback<SearchBookInfo> callback);

    /**
     * The post flag picks between POST and GET for the given URL, and the body comes back as a
     * string.
     */
    CallbackHolder getStringContent(String url, boolean post, ResponseCallback<String> callback);
}
