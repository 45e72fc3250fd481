/*
 * Follows a book's rank badge to its rank page. It fetches book 7002 through ChangTingApi, loads
 * the rank tabs through TagListPresenter, picks the tab and child tag that the book names, and
 * loads that child tag's books through TagBookPresenter. Each step stores its result in a field
 * from its callback, and the test waits on that field with ContentStandIn.await, so the steps run
 * strictly in order. Both presenters share one error field.
 */
package cn.zenrevik.tingshu;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import api.changting.ChangTingApi;
import app.callback3.BookPageCallback;
import app.callback3.TagListCallback;
import app.presenter.TagBookPresenter;
import app.presenter.TagListPresenter;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.TSChildTagListInfo;
import cn.zenrevik.bean.TSTagInfo;
import stubs.server.ContentStandIn;

/**
 * A book's rank badge (book detail) names its rank page: the rank tab, the tag and its place; that
 * page, loaded from its first page as the rank list loads it, shows the book at that place.
 */
@RunWith(RobolectricTestRunner.class)
public class BookRankTest {
    private BookBean book;
    private List<TSTagInfo> tags;
    private KwList<BookBean> page;
    /**
     * Both presenter callbacks write here; -1 means no error yet.
     */
    private int error = -1;
    /** The presenters hold their views weakly. */
    private TagListCallback tagView;
    /**
     * Kept in a field for the same reason as tagView.
     */
    private BookPageCallback bookView;

    @Before
    public void start() throws Exception {
        ContentStandIn.start(false);
    }

    @After
    public void stop() {
        ContentStandIn.stop();
    }

    @Test
    public void rankBadgeLeadsToTheBookOnItsRankPage() {
        // The callback ignores apiError and stores only the book, so the wait below watches for
        // the book alone.
        ChangTingApi.getBookById(7002, (apiError, bookBean) -> book = bookBean);
        ContentStandIn.await(() -> book != null);
        // The badge text must name the tab and the place.
        assertEquals("Classic No.1", book.rankInfo);

        TagListPresenter tagPresenter = new TagListPresenter();
        tagView = new TagListCallback() {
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
        };
        tagPresenter.attachView(tagView);
        tagPresenter.loadTags();
        ContentStandIn.await(() -> tags != null || error >= 0);
        // rankId is used as a position in the tab list, not matched against tab ids.
        TSTagInfo tag = tags.get(book.rankId);
        // Stays null if no child tag carries rankChildId; when several match, the last one is
        // kept.
        TSChildTagListInfo child = null;
        for (TSChildTagListInfo c : tag.getChildTagListInfos()) {
            if (c.getId() == book.rankChildId) {
                child = c;
            }
        }

        TagBookPresenter bookPresenter = new TagBookPresenter();
        bookView = new BookPageCallback() {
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
        };
        bookPresenter.attachView(bookView);
        bookPresenter.loadTagBooks(child, tag.getId(), 1, 30);
        // The error field is shared with the tag load, which succeeded, so only a failed book load
        // can set it here.
        ContentStandIn.await(() -> page != null || error >= 0);
        // The rank page holds one book, and it must be Old Roads, book 7002, the book whose badge
        // was read.
        assertEquals(1, page.getList().size());
        assertEquals("Old Roads", page.getList().get(0).mName);
    }
}
