package cn.zenrevik.tingshu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.callback3.BookPagedListCallback;
import app.presenter.BookClassifyPresenter;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.SubClassifyBean;
import stubs.server.ContentServer;

/** A sub-category page of the audiobook categories lists the stand-in's books of that category and tag. */
@RunWith(RobolectricTestRunner.class)
public class BookClassifyTest {
    private ContentServer server;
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

    @Test
    public void subCategoryListsItsBooks() throws Exception {
        BookClassifyPresenter presenter = new BookClassifyPresenter();
        presenter.attachView(new BookPagedListCallback() {
            @Override
            public void onPageLoaded(KwList<BookBean> list) {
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
        SubClassifyBean sub = new SubClassifyBean();
        sub.id = "72";
        sub.categoryId = "61";
        sub.className = "Short";
        presenter.loadBooksByClassify(sub, 0, 30);
        for (int i = 0; i < 500 && page == null && error < 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, page.getSize());
        assertEquals("Paper Lanterns", page.getList().get(0).mName);
    }
}
