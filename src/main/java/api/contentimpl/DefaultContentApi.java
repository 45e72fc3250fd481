/*
 * Most calls become one HTTP request whose URL url() builds; the request runs on the NET thread
 * pool and is answered on the main thread. The book, tag, search and text calls all go through
 * request(), which wraps the callback in a CallbackHolder, reads the answer's data with a per-call
 * Reader and reports success as code 200. The song calls share querySongs, which parses with
 * SearchMusicParser and hands a nullable result to KwApi callbacks held by an ApiCall. Callbacks
 * are looked up from their holder or call only at delivery, so one that is null by then gets
 * nothing. sendRequest reports nothing back, and the two list fetches fail at once on the caller's
 * thread.
 */
package api.contentimpl;

import android.os.Handler;
import android.os.Looper;

import api.changting.ApiError;
import api.changting.CallbackHolder;
import api.changting.ResponseCallback;
import api.content.AuthFetcher;
import api.content.BookIdParams;
import api.content.BookInfoParams;
import api.content.BookListParams;
import api.content.ChargeResult;
import api.content.RelatedBooksParams;
import api.content.TagListParams;
import app.parser.BaseJsonParser2;
import app.parser.SearchMusicParser;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.bean.ArtistBean;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.bean.SearchBookInfo;
import cn.zenrevik.bean.SubClassifyBean;
import cn.zenrevik.bean.SubscribeListInfo;
import cn.zenrevik.bean.TSChildTagListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.ApiCall;
import cn.zenrevik.open.FetchMusicCallback;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.MusicListCallback;
import cn.zenrevik.open.base.MusicChargeType;
import cn.zenrevik.open.base.PhoneCodeResult;
import data.BaseMusicParser;
import kwapi.ContentTypeApi;
import params.ChapterListParams;
import params.ChargeInfoParams;
import params.SearchParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The content service that KwApi and ChangTingApi use when the registry offers none: each call
 * is one request to the content servers (KuwoHost) on the NET pool, whose answer
 * ({"code":200,"data":...}, read as BaseJsonParser2 reads it) goes into the beans and handed to the callback on the main thread.
 */
public class DefaultContentApi implements AuthFetcher, ContentTypeApi {

    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread,
     * whichever pool thread finished the request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Reads the "data" of a successful answer; it may throw on a malformed one. */
    private interface Reader<T> {
        /**
         * data is whatever json.opt("data") gave: a JSONObject, a JSONArray, another value, or
         * null when the key is absent; a failed cast or a JSON error thrown here becomes request's
         * parse-error result.
         */
        T read(Object data) throws Exception;
    }

    /**
     * Appends the key=value pairs two at a time after '?'; only the values are URL-encoded, and an
     * odd last element is skipped by the i + 1 check.
     */
    private static String url(KuwoHost.Host host, String path, Object... pairs) {
        // https is chosen only when AppUtils reports it enabled; the domain comes from KuwoHost
        // for the given host.
        StringBuilder sb = new StringBuilder(AppUtils.isHttpsEnabled() ? "https://" : "http://")
                .append(KuwoHost.getDomain(host)).append(path).append('?');
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            sb.append(pairs[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(pairs[i + 1]), StandardCharsets.UTF_8)).append('&');
        }
        // Drops the last character: the '&' after the final pair, or the '?' when there are no
        // pairs. Example: path /api/bd/book/info with bookId 5 builds ...?bookId=5& and is cut to
        // ...?bookId=5.
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Every book, tag and search path here uses the SIMPLEAPI host; the song queries and the phone
     * code use other hosts through url() directly.
     */
    private static String book(String path, Object... pairs) {
        return url(KuwoHost.Host.SIMPLEAPI, path, pairs);
    }

    /**
     * Fetches the URL and answers the holder's callback: code 200 with the data, the parser's error
     * code and message when the server refuses or the answer can't be read, or the HTTP failure.
     */
    private <T> CallbackHolder<T> request(String url, byte[] post, ResponseCallback<T> callback, Reader<T> reader) {
        // The holder is returned at once while the request runs later; the result goes to whatever
        // callback the holder has when the answer arrives.
        CallbackHolder<T> holder = new CallbackHolder<>(callback);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> {
            ApiError error = new ApiError();
            T data = null;
            HttpClient client = new HttpClient();
            // A null post means GET; any non-null body, even the empty one from getStringContent,
            // makes it a POST.
            HttpResult http = post == null ? client.requestSync(url) : client.postSync(url, post);
            // A missing answer becomes code -1 with "no answer"; a failed one reports its HTTP
            // code and message. In both cases data stays null.
            if (http == null || !http.isOk()) {
                error.code = http == null ? -1 : http.code;
                error.message = http == null ? "no answer" : http.message;
            } else {
                // The answer is read the way every parser reads it (decrypted in encrypt mode).
                ApiResult<T> parsed = new BaseJsonParser2<T>() {
                    @Override
                    protected ApiResult<T> parseData(JSONObject json) {
                        ApiResult<T> r = new ApiResult<>();
                        try {
                            // reader runs on the NET thread; any exception from it, including a
                            // ClassCastException when data has another shape than the reader casts
                            // to, is caught below.
                            r.setData(reader.read(json.opt("data")));
                        } catch (Exception e) {
                            // A reader failure is reported with this fixed code and message, and
                            // the exception text goes to detail, which request copies to
                            // error.extra.
                            r.setCode(3005);
                            r.setMessage("解析json出错");
                            r.setDetail(String.valueOf(e));
                        }
                        return r;
                    }
                }.parse(http.data);
                // The parser signals success with code 0, and callbacks are handed 200 for it
                // instead.
                if (parsed.getCode() == 0) {
                    error.code = 200;
                    data = parsed.getData();
                } else {
                    // Non-zero codes come from the parser, either the server's refusal or the
                    // reader failure above, and data is left null.
                    error.code = parsed.getCode();
                    error.message = parsed.getMessage();
                    error.extra = parsed.getDetail();
                }
            }
            // A final copy is needed because data is reassigned above and the lambda may only
            // capture effectively final locals.
            final T result = data;
            handler.post(() -> {
                // The callback is read from the holder here, on the main thread, so a holder whose
                // callback is null by delivery time gets nothing.
                ResponseCallback<T> cb = holder.getCallback();
                if (cb != null) {
                    cb.onResult(error, result);
                }
            });
        });
        return holder;
    }

    /**
     * name fills both mName and mTitle, pic fills both image URLs, and the author string also
     * becomes a one-element artist list. Absent keys give the org.json opt defaults: 0 for numbers
     * and an empty string for text.
     */
    private static BookBean parseBook(JSONObject o) {
        BookBean book = new BookBean();
        book.mBookId = o.optLong("id");
        book.mName = o.optString("name");
        book.mTitle = o.optString("name");
        book.mArtist = o.optString("author");
        ArtistBean artist = new ArtistBean();
        artist.name = book.mArtist;
        // singletonList is fixed-size, so adding more artists to this list later throws.
        book.artistBeans = Collections.singletonList(artist);
        book.mImgUrl = o.optString("pic");
        book.mBigImgUrl = o.optString("pic");
        book.desc = o.optString("desc");
        book.mCount = o.optInt("chapterCount");
        book.mPlayCount = o.optLong("plays");
        book.rankId = o.optInt("rankId");
        book.rankChildId = o.optInt("rankChildId");
        book.rankInfo = o.optString("rankInfo");
        return book;
    }

    private static List<BookBean> parseBooks(JSONArray array) {
        List<BookBean> books = new ArrayList<>();
        // A null or missing array gives an empty list rather than null.
        for (int i = 0; array != null && i < array.length(); i++) {
            books.add(parseBook(array.optJSONObject(i)));
        }
        return books;
    }

    /**
     * Expects an object with a "list" array and a "total" count; total is the server's figure, not
     * the size of this page.
     */
    private static KwList<BookBean> parseBookPage(Object data) {
        JSONObject page = (JSONObject) data;
        KwList<BookBean> books = new KwList<>(parseBooks(page.optJSONArray("list")));
        books.setTotal(page.optInt("total"));
        return books;
    }

    @Override
    public CallbackHolder getClassifyList(ResponseCallback<List<ClassifyBean>> callback) {
        // data must be an array of classify objects, each with an optional "list" of
        // sub-classifies; any other shape fails the cast and reports a parse error.
        return request(book("/api/bd/book/classify"), null, callback, data -> {
            JSONArray array = (JSONArray) data;
            List<ClassifyBean> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ClassifyBean classify = new ClassifyBean();
                classify.id = o.optString("id");
                classify.name = o.optString("name");
                // Set for every classify, so one without a "list" key has an empty sub list, not
                // null.
                classify.subClassifyBeanList = new ArrayList<>();
                JSONArray subs = o.optJSONArray("list");
                for (int j = 0; subs != null && j < subs.length(); j++) {
                    SubClassifyBean sub = new SubClassifyBean();
                    sub.id = subs.getJSONObject(j).optString("id");
                    // Each sub carries its parent classify's id as categoryId.
                    sub.categoryId = classify.id;
                    sub.className = subs.getJSONObject(j).optString("name");
                    classify.subClassifyBeanList.add(sub);
                }
                list.add(classify);
            }
            return list;
        });
    }

    @Override
    public CallbackHolder getChapterList(ChapterListParams params, ResponseCallback<ChapterListInfo> callback) {
        // Math.max keeps size at least 1, so a pageSize of 0 or less still sends rn=1 and the
        // offset still moves forward with pageNum.
        int size = Math.max(1, params.getPageSize());
        // the chapters after the offset (a load-more asks from the end of the list it has), or of the page asked
        int from = params.getOffset() + params.getPageNum() * size;
        // The computed start goes out as offset and size as rn; pageNum itself is not sent.
        return request(book("/api/bd/book/chapters", "bookId", params.getBookId(), "offset", from,
                "rn", size), null, callback, data -> {
            JSONObject page = (JSONObject) data;
            JSONArray array = page.optJSONArray("list");
            List<ChapterBean> chapters = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ChapterBean chapter = new ChapterBean();
                chapter.mRid = o.optLong("id");
                chapter.mBookId = o.optLong("bookId");
                chapter.mName = o.optString("name");
                chapter.mArtist = o.optString("artist");
                chapter.mDuration = o.optInt("duration");
                // Indexes are 1-based positions in the whole book: with offset 0, pageNum 2 and
                // size 20, from is 40 and the chapters are numbered 41 to 60.
                chapter.mIndex = from + i + 1;
                // Every chapter is marked playable; no per-chapter flag is read from the answer.
                chapter.canplay = true;
                chapters.add(chapter);
            }
            ChapterListInfo info = new ChapterListInfo();
            info.setChapterBeans(chapters);
            info.setTotal(page.optInt("total"));
            return info;
        });
    }

    @Override
    public CallbackHolder getChargeInfo(ChargeInfoParams params, ResponseCallback<BookChargeInfo> callback) {
        // data must be an object; missing flags read as false and a missing payType as 0.
        return request(book("/api/bd/book/charge", "bookId", params.getBookId()), null, callback, data -> {
            JSONObject o = (JSONObject) data;
            BookChargeInfo info = new BookChargeInfo();
            info.bookId = o.optLong("bookId");
            info.isVIP = o.optBoolean("isVIP");
            info.payType = o.optInt("payType");
            // price falls back to 0 when it is absent or not numeric.
            info.price = o.optInt("price", 0);
            return info;
        });
    }

    @Override
    public CallbackHolder getBookInfo(BookInfoParams params, ResponseCallback<BookBean> callback) {
        // Same endpoint and mapping as getBookById; only the parameter type differs.
        return request(book("/api/bd/book/info", "bookId", params.getBookId()), null, callback,
                data -> parseBook((JSONObject) data));
    }

    @Override
    public CallbackHolder getBookList(ChargeResult query, ResponseCallback<List<BookBean>> callback) {
        // With no sorter the sort value is empty, so the URL carries "sort=" with nothing after
        // it.
        String sort = query.getSorter() == null ? "" : query.getSorter().tag;
        return request(book("/api/bd/book/list", "categoryId", query.getCategoryId(), "tagId", query.getClassifyId(),
                "sort", sort, "rn", 100), null, callback, data -> parseBookPage(data).getList());
    }

    /**
     * The reader yields null whatever the answer holds, so even a success hands the callback null
     * data.
     */
    @Override
    public CallbackHolder getChapterListInfo(BaseMusicParser param, ResponseCallback<ChapterListInfo> callback) {
        // The parameter carries no book, so this answers the same "no book" error the server gives.
        return request(book("/api/bd/book/chapters"), null, callback, data -> null);
    }

    @Override
    public CallbackHolder getSubscribeList(ResponseCallback<SubscribeListInfo> callback) {
        // A successful answer yields an empty SubscribeListInfo; the data itself is not read.
        return request(book("/api/bd/book/subscribe"), null, callback, data -> new SubscribeListInfo());
    }

    @Override
    public CallbackHolder getBookById(BookIdParams params, ResponseCallback<BookBean> callback) {
        return request(book("/api/bd/book/info", "bookId", params.getBookId()), null, callback,
                data -> parseBook((JSONObject) data));
    }

    /**
     * Example: page 3 with pageSize 20 sends pn=2&rn=20.
     */
    @Override
    public CallbackHolder getBookListPage(BookListParams params, ResponseCallback<KwList<BookBean>> callback) {
        // its pages count from 1 (the rank pages' first is 1), the server's pn from 0
        return request(book("/api/bd/book/list", "categoryId", params.getCategoryId(), "tagId", params.getTagId(),
                "pn", params.getPage() - 1, "rn", params.getPageSize()), null, callback, DefaultContentApi::parseBookPage);
    }

    @Override
    public CallbackHolder getRelatedBooks(RelatedBooksParams params, ResponseCallback<KwList<BookBean>> callback) {
        // page goes out as pn unchanged, without the minus one that getBookListPage applies.
        return request(book("/api/bd/book/related", "bookId", params.getBookId(), "pn", params.getPage(),
                "rn", params.getPageSize()), null, callback, DefaultContentApi::parseBookPage);
    }

    @Override
    public CallbackHolder getTags(TagListParams params, ResponseCallback<List<TSTagInfo>> callback) {
        // Same shape as the classify list, but ids are read as ints and a tag without "list" gets
        // an empty child list.
        return request(book("/api/bd/book/tags"), null, callback, data -> {
            JSONArray array = (JSONArray) data;
            List<TSTagInfo> tags = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                TSTagInfo tag = new TSTagInfo();
                tag.setId(o.optInt("id"));
                tag.setName(o.optString("name"));
                List<TSChildTagListInfo> children = new ArrayList<>();
                JSONArray subs = o.optJSONArray("list");
                for (int j = 0; subs != null && j < subs.length(); j++) {
                    TSChildTagListInfo child = new TSChildTagListInfo();
                    child.setId(subs.getJSONObject(j).optInt("id"));
                    child.setName(subs.getJSONObject(j).optString("name"));
                    children.add(child);
                }
                tag.setChildTagListInfos(children);
                tags.add(tag);
            }
            return tags;
        });
    }

    @Override
    public CallbackHolder getHotWords(String url, ResponseCallback<String> callback) {
        // The caller's url is used as is, not built by url(). String::valueOf turns the data into
        // text: a JSON object or array gives its JSON, and a missing "data" gives the string
        // "null".
        return request(url, null, callback, String::valueOf);
    }

    @Override
    public CallbackHolder searchBooks(SearchParams params, ResponseCallback<SearchBookInfo> callback) {
        // page goes out as pn unchanged; the answer has the same list-and-total shape as a book
        // page.
        return request(book("/api/bd/book/search", "keyword", params.getKey(), "pn", params.getPage(),
                "rn", params.getPageSize()), null, callback, data -> {
            KwList<BookBean> page = parseBookPage(data);
            SearchBookInfo info = new SearchBookInfo();
            info.setBooks(page.getList());
            info.setTotal(page.getTotal());
            return info;
        });
    }

    @Override
    public CallbackHolder getStringContent(String url, boolean post, ResponseCallback<String> callback) {
        // An empty byte array makes request send a POST with no body; false keeps it a GET.
        return request(url, post ? new byte[0] : null, callback, String::valueOf);
    }

    // ---- KwApi ----

    private static long[] toArray(List<Long> ids) {
        long[] array = new long[ids.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = ids.get(i);
        }
        return array;
    }

    /** Fetches the songs by id and hands the parsed result, or null on failure, to done. */
    private void querySongs(List<Long> ids, java.util.function.Consumer<ApiResult<KwList<Music>>> done) {
        // Joins the ids with commas, none before the first: [3, 7] gives "3,7", which url()
        // encodes as 3%2C7.
        StringBuilder joined = new StringBuilder();
        for (long id : toArray(ids)) {
            joined.append(joined.length() == 0 ? "" : ",").append(id);
        }
        // Song queries go to the WBD host. rn is the id count but at least 1, so an empty list
        // still sends rn=1 with an empty ids value.
        String url = url(KuwoHost.Host.WBD, "/api/bd/music/query_music", "ids", joined, "rn", Math.max(1, ids.size()));
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> {
            HttpResult http = new HttpClient().requestSync(url);
            // Unlike request(), an HTTP failure yields no ApiResult here: result is null, and both
            // callers report that as "network error".
            ApiResult<KwList<Music>> result = http == null || !http.isOk() ? null
                    : new SearchMusicParser(null).parse(http.data);
            // done runs on the main thread with either null or the parser's result.
            handler.post(() -> done.accept(result));
        });
    }

    @Override
    public ApiCall chargeMusics(int type, int bitrate, List<Music> musics, boolean fromPlay, MusicListCallback callback) {
        // The call is returned before the query finishes; its callback is read again only when the
        // answer arrives.
        ApiCall.ApiCallImpl<MusicListCallback> call = new ApiCall.ApiCallImpl<>();
        call.setCallback(callback);
        List<Long> ids = new ArrayList<>();
        for (Music music : musics) {
            ids.add(music.rid);
        }
        querySongs(ids, result -> {
            MusicListCallback cb = call.getCallback();
            if (cb == null) {
                return;
            }
            // Failure covers a null result, a non-zero parser code, or missing data; only a
            // non-null result has a server message to pass on.
            if (result == null || result.getCode() != 0 || result.getData() == null) {
                cb.onFailure(result == null ? "network error" : result.getMessage());
                return;
            }
            // Each song keeps its place; one the server no longer knows is left as it was.
            List<MusicChargeType> charges = new ArrayList<>();
            // charges runs parallel to musics, so entry i belongs to musics.get(i). Every answered
            // song is scanned for each input song, so the work grows with the product of both
            // counts.
            for (Music music : musics) {
                // A song stays FREE unless an answered song with the same rid reports isVip, so
                // songs missing from the answer count as FREE. Example: input rids 3 and 7, with 7
                // answered as VIP, gives FREE, VIP.
                MusicChargeType charge = MusicChargeType.FREE;
                for (Music found : result.getData().getList()) {
                    if (found.rid == music.rid && found.isVip()) {
                        charge = MusicChargeType.VIP;
                    }
                }
                charges.add(charge);
            }
            // The input list itself is handed back, not the answered songs.
            cb.onMusicListLoaded(musics, charges);
        });
        return call;
    }

    @Override
    public ApiCall fetchQukuItems(BaseQukuItemList parent, int page, int size, KwApi.FetchCallback callback) {
        ApiCall.ApiCallImpl<KwApi.FetchCallback> call = new ApiCall.ApiCallImpl<>();
        call.setCallback(callback);
        // Fails before the call is even returned, on the caller's thread rather than through the
        // main-thread handler.
        callback.onFetchResult(QukuRequestState.FAILURE, "unsupported list: " + parent, null);
        return call;
    }

    @Override
    public ApiCall fetchHotSongList(int page, int size, KwApi.FetchCallback callback) {
        ApiCall.ApiCallImpl<KwApi.FetchCallback> call = new ApiCall.ApiCallImpl<>();
        call.setCallback(callback);
        // Same immediate failure as fetchQukuItems, without the parent in the message.
        callback.onFetchResult(QukuRequestState.FAILURE, "unsupported list", null);
        return call;
    }

    @Override
    public ApiCall fetchMusics(List<Long> ids, FetchMusicCallback callback) {
        ApiCall.ApiCallImpl<FetchMusicCallback> call = new ApiCall.ApiCallImpl<>();
        call.setCallback(callback);
        querySongs(ids, result -> {
            FetchMusicCallback cb = call.getCallback();
            if (cb == null) {
                return;
            }
            if (result == null || result.getCode() != 0 || result.getData() == null) {
                // A null result reports "network error"; otherwise the parser's message is passed
                // on, with a null list.
                cb.onFetchResult(QukuRequestState.FAILURE, result == null ? "network error" : result.getMessage(), null);
            } else {
                // Success passes the parsed songs as the parser listed them, with an empty
                // message.
                cb.onFetchResult(QukuRequestState.SUCCESS, "", result.getData().getList());
            }
        });
        return call;
    }

    @Override
    public void sendRequest(String url, String postData, String contentType) {
        // Fire and forget: the answer and any failure are ignored, and nothing is called back.
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> {
            HttpClient client = new HttpClient();
            // Content-Type is set only when given; a null postData sends a GET, and other text is
            // posted as UTF-8 bytes.
            if (contentType != null) {
                client.setHeader("Content-Type", contentType);
            }
            if (postData == null) {
                client.requestSync(url);
            } else {
                client.postSync(url, postData.getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    @Override
    public ApiCall sendPhoneCode(String phone, KwApi.PhoneCodeCallback callback) {
        ApiCall.ApiCallImpl<KwApi.PhoneCodeCallback> call = new ApiCall.ApiCallImpl<>();
        call.setCallback(callback);
        // f=ar and the phone number go as query values on the LOGIN host, and url() encodes the
        // phone.
        String url = url(KuwoHost.Host.LOGIN, "/US_NEW/kuwo/send_sms", "f", "ar", "mobile", phone);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> {
            HttpResult http = new HttpClient().requestSync(url);
            PhoneCodeResult result = new PhoneCodeResult();
            try {
                // A missing answer or a body that is not JSON throws here and is handled by the
                // catch.
                JSONObject json = new JSONObject(http.getDataString());
                // status is read from "status", falling back to "code", and then to 0 when neither
                // is present.
                result.setStatus(json.optInt("status", json.optInt("code")));
                result.setMessage(json.optString("msg"));
                result.setTm(json.optString("tm"));
            } catch (Exception e) {
                // With no answer the status is -1 with "no answer"; otherwise it is the HTTP code
                // and message, so a 200 answer whose body is not JSON reports status 200.
                result.setStatus(http == null ? -1 : http.code);
                result.setMessage(http == null ? "no answer" : http.message);
            }
            handler.post(() -> {
                // As in request(), the callback is taken from the call at delivery, on the main
                // thread.
                KwApi.PhoneCodeCallback cb = call.getCallback();
                if (cb != null) {
                    cb.onSendResult(result);
                }
            });
        });
        return call;
    }
}
