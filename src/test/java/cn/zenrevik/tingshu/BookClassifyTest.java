package cn.zenrevik.tingshu;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.callback3.BookPagedListCallback;
import app.presenter.BookClassifyPresenter;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.SubClassifyBean;
import stubs.server.ContentStandIn;

/** A sub-category page of the audiobook categories lists the stand-in's books of that category and tag. */
@RunWith(RobolectricTestRunner.class)
public class BookClassifyTest {
    private KwList<BookBean> page;
    /**
     * Starts at -1 so that the await condition error >= 0 holds only once onError has stored a
     * request type.
     */
    private int error = -1;
    /** The presenter holds its view weakly. */
    private BookPagedListCallback view;

    @Before
    public void start() throws Exception {
        ContentStandIn.start(false);
    }

    @After
    public void stop() {
        ContentStandIn.stop();
    }

    @Test
    public void subCategoryListsItsBooks() throws Exception {
        BookClassifyPresenter presenter = new BookClassifyPresenter();
        // Stored in a field rather than a local, so the callback stays reachable until the
        // presenter delivers its result.
        view = new BookPagedListCallback() {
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
        };
        presenter.attachView(view);
        SubClassifyBean sub = new SubClassifyBean();
        sub.id = "72";
        sub.categoryId = "61";
        sub.className = "Short";
        presenter.loadBooksByClassify(sub, 0, 30);
        // The assertions below read page, so an error reply ends the test at the next line.
        ContentStandIn.await(() -> page != null || error >= 0);
        assertEquals(1, page.getSize());
        assertEquals("Paper Lanterns", page.getList().get(0).mName);
    }
}
