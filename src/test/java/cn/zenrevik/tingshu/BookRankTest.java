package cn.zenrevik.tingshu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

import api.changting.ChangTingApi;
import app.callback3.BookPageCallback;
import app.callback3.TagListCallback;
import app.presenter.TagBookPresenter;
import app.presenter.TagListPresenter;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.TSChildTagListInfo;
import cn.zenrevik.bean.TSTagInfo;
import stubs.server.ContentServer;

/**
 * A book's rank badge (book detail) names its rank page: the rank tab, the tag and its place; that
 * page, loaded from its first page as the rank list loads it, shows the book at that place.
 */
@RunWith(RobolectricTestRunner.class)
public class BookRankTest {
    private ContentServer server;
    private BookBean book;
    private List<TSTagInfo> tags;
    private KwList<BookBean> page;
    private int error = -1;

    @Before
    public void start() throws Exception {
        server = ContentServer.start(0);
        System.setProperty(KuwoHost.SERVER_PROPERTY, "127.0.0.1:" + server.getPort());
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(KuwoHost.SERVER_PROPERTY);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void rankBadgeLeadsToTheBookOnItsRankPage() throws Exception {
        ChangTingApi.getBookById(7002, (apiError, bookBean) -> book = bookBean);
        await(() -> book != null);
        assertEquals("Classic No.1", book.rankInfo);

        TagListPresenter tagPresenter = new TagListPresenter();
        tagPresenter.attachView(new TagListCallback() {
            @Override
            public void onSuccess(List<TSTagInfo> list) {
                tags = list;
            }

            @Override
            public void onError(int requestType) {
                error = requestType;
            }

            @Override
            public void onFinish() {
            }
        });
        tagPresenter.loadTags();
        await(() -> tags != null || error >= 0);
        TSTagInfo tag = tags.get(book.rankId);
        TSChildTagListInfo child = null;
        for (TSChildTagListInfo c : tag.getChildTagListInfos()) {
            if (c.getId() == book.rankChildId) {
                child = c;
            }
        }

        TagBookPresenter bookPresenter = new TagBookPresenter();
        bookPresenter.attachView(new BookPageCallback() {
            @Override
            public void onBookPageLoaded(KwList<BookBean> list) {
                page = list;
            }

            @Override
            public void onError(int requestType) {
                error = requestType;
            }

            @Override
            public void onFinish() {
            }
        });
        bookPresenter.loadTagBooks(child, tag.getId(), 1, 30);
        await(() -> page != null || error >= 0);
        assertEquals(1, page.getList().size());
        assertEquals("Old Roads", page.getList().get(0).mName);
    }
}
