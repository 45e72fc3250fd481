package cn.zenrevik.tingshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.callback3.ChapterListCallback;
import app.presenter.ChapterListPresenter;
import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import stubs.server.ContentServer;

/**
 * A book's chapter list as its page loads it from the content stand-in, then a chapter of it handed
 * to the player; a book the server does not know is an error.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterListTest {
    private ContentServer server;
    private ChapterListInfo info;
    private List<ChapterBean> ready;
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

    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void chaptersLoadAndOnePlays() throws Exception {
        ChapterListPresenter presenter = new ChapterListPresenter();
        presenter.attachView(view);
        BookBean book = new BookBean();
        book.mBookId = 7001;
        book.mName = "Paper Lanterns";
        presenter.loadChapters(book, 0, 30, false);
        await(() -> info != null || error >= 0);
        assertEquals(6, info.getChapterBeans().size());
        assertEquals("Paper Lanterns chapter 2", info.getChapterBeans().get(1).mName);

        presenter.checkCharge(book, info);
        await(() -> ready != null || error >= 0);
        PlayController.getInstance().playBookAt(book, ready, 1, 0, false);
        await(() -> TingShuPlayHelper.getInstance().getCurrentChapter() != null);
        assertEquals(70101, TingShuPlayHelper.getInstance().getCurrentChapter().mRid);

        info = null;
        book.mBookId = 1;
        presenter.loadChapters(book, 0, 30, false);
        await(() -> info != null || error >= 0);
        assertTrue(error > 0 || info.getChapterBeans().isEmpty());
    }
}
