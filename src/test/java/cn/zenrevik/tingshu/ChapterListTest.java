package cn.zenrevik.tingshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.callback3.ChapterListCallback;
import app.message.MessageBus;
import app.message.MessageType;
import app.presenter.ChapterListPresenter;
import bookobserver.BookChapterObserver;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import stubs.server.ContentStandIn;

/**
 * A book's chapter list as its page loads it from the content stand-in, then a chapter of it handed
 * to the player; a book the server does not know is an error. The player loads the chapters after.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterListTest {
    private ChapterListInfo info;
    private List<ChapterBean> ready;
    private int error = -1;

    @Before
    public void start() throws Exception {
        ContentStandIn.start(false);
    }

    @After
    public void stop() {
        ContentStandIn.stop();
    }

    private final ChapterListCallback view = new ChapterListCallback() {
        @Override
        public void onChaptersLoaded(ChapterListInfo chapterListInfo, List<ChapterBean> chapterBeans) {
            ready = chapterBeans;
        }

        @Override
        public void onChapterListInfo(ChapterListInfo chapterListInfo) {
            info = chapterListInfo;
        }

        @Override
        public void onError(int requestType) {
            error = requestType;
        }

        @Override
        public void onFinish() {
        }
    };

    @Test
    public void chaptersLoadAndOnePlays() throws Exception {
        ChapterListPresenter presenter = new ChapterListPresenter();
        presenter.attachView(view);
        BookBean book = new BookBean();
        book.mBookId = 7001;
        book.mName = "Paper Lanterns";
        presenter.loadChapters(book, 0, 30, false);
        ContentStandIn.await(() -> info != null || error >= 0);
        assertEquals(6, info.getChapterBeans().size());
        assertEquals("Paper Lanterns chapter 2", info.getChapterBeans().get(1).mName);

        presenter.checkCharge(book, info);
        ContentStandIn.await(() -> ready != null || error >= 0);
        PlayController.getInstance().playBookAt(book, ready, 1, 0, false);
        ContentStandIn.await(() -> TingShuPlayHelper.getInstance().getCurrentChapter() != null);
        assertEquals(70101, TingShuPlayHelper.getInstance().getCurrentChapter().mRid);

        info = null;
        book.mBookId = 1;
        presenter.loadChapters(book, 0, 30, false);
        ContentStandIn.await(() -> info != null || error >= 0);
        assertTrue(error > 0 || info.getChapterBeans().isEmpty());
    }

    /** Loads a book's first page of 3 chapters through the chapter list's presenter and plays its first. */
    private void playFirstChapters(long bookId, String name) {
        info = null;
        ready = null;
        ChapterListPresenter presenter = new ChapterListPresenter();
        presenter.attachView(view);
        BookBean book = new BookBean();
        book.mBookId = bookId;
        book.mName = name;
        presenter.loadChapters(book, 0, 3, false);
        ContentStandIn.await(() -> info != null || error >= 0);
        presenter.checkCharge(book, info);
        ContentStandIn.await(() -> ready != null || error >= 0);
        PlayController.getInstance().playBookAt(book, ready, 0, 0, false);
        ContentStandIn.await(() -> TingShuPlayHelper.getInstance().getCurrentBook() == book
                && TingShuPlayHelper.getInstance().getCurrentChapter() != null);
    }

    /** The player's load-more asks for the chapters after those it has: each is listed once, naming its book's artist. */
    @Test
    public void moreChaptersFollowTheLoadedOnes() throws Exception {
        playFirstChapters(7001, "Paper Lanterns");

        TingShuPlayHelper.getInstance().loadMoreChapters(true);
        ContentStandIn.await(() -> TingShuPlayHelper.getInstance().getChapterList().size() > 3);
        List<ChapterBean> chapters = TingShuPlayHelper.getInstance().getChapterList();
        assertEquals(6, chapters.size());
        assertEquals("Paper Lanterns chapter 4", chapters.get(3).mName);
        assertEquals("He Ping", chapters.get(3).mArtist);
    }

    /** A VIP book's more chapters refused (the user is not VIP): a free book played next still gets its chapters after those it has. */
    @Test
    public void moreChaptersLoadAfterAVipBookWasRefused() throws Exception {
        int[] status = {0};
        BookChapterObserver observer = (isLoadMore, chapters, statusCode) -> status[0] = statusCode;
        MessageBus.getInstance().sendMessage(MessageType.quaternaryType, observer);
        playFirstChapters(7003, "Seven Harbors");
        TingShuPlayHelper.getInstance().loadMoreChapters(true);
        long end = System.currentTimeMillis() + 5000;
        ContentStandIn.await(() -> status[0] != 0 || System.currentTimeMillis() > end);

        playFirstChapters(7001, "Paper Lanterns");
        status[0] = 0;
        TingShuPlayHelper.getInstance().loadMoreChapters(true);
        ContentStandIn.await(() -> status[0] != 0);
        assertEquals(200, status[0]);
        assertEquals(6, TingShuPlayHelper.getInstance().getChapterList().size());
    }

    /** Earlier chapters asked while the player's list starts at chapter 1: there are none, and the list keeps its order. */
    @Test
    public void noChaptersComeBeforeTheFirst() throws Exception {
        int[] status = {0};
        BookChapterObserver observer = (isLoadMore, chapters, statusCode) -> status[0] = statusCode;
        MessageBus.getInstance().sendMessage(MessageType.quaternaryType, observer);
        playFirstChapters(7001, "Paper Lanterns");
        TingShuPlayHelper.getInstance().loadMoreChapters(false);
        ContentStandIn.await(() -> status[0] != 0);
        List<ChapterBean> chapters = TingShuPlayHelper.getInstance().getChapterList();
        assertEquals(3, chapters.size());
        assertEquals("Paper Lanterns chapter 1", chapters.get(0).mName);
    }
}
