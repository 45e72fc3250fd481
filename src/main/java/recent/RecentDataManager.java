package recent;

import app.player.AlbeRia;
import android.content.Context;

import appdata.RecentDataCallback;
import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.changtingkit.db.TaskDatabase;
import cn.zenrevik.changtingkit.mgr.download.ChangtingDownloadMgr;
import cn.zenrevik.changtingkit.mgr.download.IDownloadMgr;
import cn.zenrevik.service.PlayProxy;
import download.db.DownloadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The audiobook kit's entry point: the book player, the chapter downloads and the recently played
 * books with the chapter and position where each stopped, kept in changting.db so that playback
 * resumes after a restart. The static getters that name a part of the kit return the part that
 * does that work; the recent store, play list and status live in this class itself.
 */
public class RecentDataManager {
    private static final String TAG = "RecentDataManager";
    /** The category of the recent entries of books played in the kids zone. */
    public static final int CATEGORY_KIDS = 1;
    private static final RecentDataManager instance = new RecentDataManager();
    private static final AlbeRia player = new AlbeRia();
    private static final ChangtingDownloadMgr downloadMgr = new ChangtingDownloadMgr();

    private TaskDatabase database;
    private boolean bookPlaying;
    private boolean inKidsZone;
    private int cacheFlag;

    private RecentDataManager() {
    }

    public static RecentDataManager getInstance() {
        return instance;
    }

    public static AlbeRia getPlayer() {
        return player;
    }

    public static IDownloadMgr getDownloadManager() {
        return downloadMgr;
    }

    /**
     * Opens the kit's database and loads the chapter downloads; KwChangTingApp calls it at start.
     */
    public synchronized void init(Context context) {
        if (database == null) {
            TaskDatabase.setContext(context);
            database = new TaskDatabase();
            downloadMgr.init();
        }
    }

    /**
     * Keeps where the book stopped and closes the database.
     */
    public synchronized void release() {
        saveRecentFromPlayer();
        downloadMgr.pauseAllTasks();
        if (database != null) {
            database.close();
            database = null;
        }
    }

    private TaskDatabase db() {
        if (database == null) {
            init(App.getApplication());
        }
        return database;
    }

    // ---- the playing book ----

    public void play(BookBean book, List<ChapterBean> chapters, int index, int progress) {
        player.play(book, chapters, index, progress);
        setBookPlaying(true);
    }

    public PlayProxy.Status getStatus() {
        PlayProxy.Status status = player.getStatus();
        return status == null ? PlayProxy.Status.INIT : status;
    }

    public boolean isPlaying() {
        return getStatus() == PlayProxy.Status.PLAYING;
    }

    public boolean continuePlay() {
        return player.continuePlay();
    }

    public BookBean getCurrentBook() {
        return player.getBook();
    }

    public BookBean getPlayingBook() {
        return bookPlaying ? player.getBook() : null;
    }

    public ChapterBean getCurrentChapter() {
        return player.getCurrentChapter();
    }

    public List<ChapterBean> getChapterList() {
        return player.getChapterList();
    }

    public int getCurrentIndex() {
        List<ChapterBean> chapters = player.getChapterList();
        ChapterBean chapter = player.getCurrentChapter();
        if (chapters == null || chapter == null) {
            return -1;
        }
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).mRid == chapter.mRid) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Marks whether a book is the current content, and keeps where it stands.
     */
    public void setBookPlaying(boolean playing) {
        bookPlaying = playing;
        saveRecentFromPlayer();
    }

    /**
     * The kids zone is shown (true) or left; books started meanwhile count as kids' books.
     */
    public void setInKidsZone(boolean inKidsZone) {
        this.inKidsZone = inKidsZone;
    }

    public boolean isBookPlaying() {
        return bookPlaying;
    }

    /**
     * Keeps the play list's chapters of its book, so that they are at hand after a restart.
     */
    public void saveChapterList(List<ChapterBean> chapters, boolean save) {
        if (save && chapters != null && !chapters.isEmpty()) {
            db().saveChapters(player.getBook(), chapters);
        }
    }

    /**
     * Writes the playing book's chapter, list position and time as its recent entry.
     */
    public void saveRecentFromPlayer() {
        BookBean book = player.getBook();
        ChapterBean chapter = player.getCurrentChapter();
        if (book == null || chapter == null) {
            return;
        }
        RecentBean recent = new RecentBean();
        recent.bookId = book.mBookId;
        recent.bookName = book.mName;
        recent.artist = book.mArtist;
        recent.img = book.mImgUrl;
        recent.chapterId = chapter.mRid;
        recent.chapterName = chapter.mName;
        recent.index = Math.max(getCurrentIndex(), 0);
        recent.progress = player.getBufferProgress();
        recent.duration = player.getDuration();
        recent.lastAccessTime = (int) (System.currentTimeMillis() / 1000);
        List<RecentBean> old = db().queryRecent(book.mBookId);
        recent.categoryId = inKidsZone ? CATEGORY_KIDS : old.isEmpty() ? 0 : old.get(0).categoryId;
        KwLog.logInfo(TAG, "saveRecent book " + recent.bookId + " chapter " + recent.chapterId + " at " + recent.progress);
        List<ChapterBean> chapters = player.getChapterList();
        db().saveChapters(book, chapters == null ? Collections.singletonList(chapter) : chapters);
        db().saveRecent(recent);
    }

    // ---- recently played books ----

    public List<RecentBean> getRecentList() {
        return db().queryRecent(-1);
    }

    public List<RecentBean> queryRecent(long bookId) {
        return db().queryRecent(bookId);
    }

    public void deleteRecent(RecentBean bean, RecentDataCallback callback) {
        if (bean == null || !db().deleteRecent(bean.bookId)) {
            if (callback != null) {
                callback.onError(-1, "记录不存在");
            }
            return;
        }
        if (callback != null) {
            List<RecentBean> recents = getRecentList();
            List<BookBean> books = new ArrayList<>();
            for (RecentBean recent : recents) {
                books.add(toBookBean(recent));
            }
            callback.onSuccess(recents, books);
        }
    }

    /**
     * The kept book, or one made from the recent entry when the book was not kept.
     */
    public BookBean toBookBean(RecentBean recent) {
        BookBean book = db().queryBook(recent.bookId);
        if (book == null) {
            book = new BookBean();
            book.mBookId = recent.bookId;
            book.mName = recent.bookName;
            book.mArtist = recent.artist;
            book.mImgUrl = recent.img;
        }
        return book;
    }

    /**
     * The chapter where the chapter's book last stopped, with its position in mProgress, as a list
     * of one; empty when the book has no recent entry.
     */
    public List<ChapterBean> queryChaptersOfBook(ChapterBean chapter) {
        List<ChapterBean> list = new ArrayList<>();
        List<RecentBean> recents = db().queryRecent(chapter.mBookId);
        if (recents.isEmpty()) {
            return list;
        }
        RecentBean recent = recents.get(0);
        ChapterBean last = db().queryChapter(recent.chapterId);
        if (last == null) {
            last = new ChapterBean();
            last.mRid = recent.chapterId;
            last.mBookId = recent.bookId;
            last.mName = recent.chapterName;
            last.mIndex = recent.index + 1;
        }
        last.mProgress = recent.progress;
        list.add(last);
        return list;
    }

    /**
     * The book's downloaded chapters.
     */
    public List<ChapterBean> getChapters(long bookId) {
        return downloadMgr.getChapterList(bookId);
    }

    public List<ChapterBean> getChapterList(long bookId) {
        return db().queryAllChapters(bookId);
    }

    // ---- chapter downloads ----

    public DownloadTask findTask(long chapterId) {
        return downloadMgr.getTask(chapterId);
    }

    public int addTask(BookBean book, ChapterBean chapter, boolean withAlbum) {
        return downloadMgr.addTask(book, chapter, withAlbum);
    }

    public void startTask(DownloadTask task, boolean fromActivity, BookBean book, ChapterBean chapter) {
        downloadMgr.startTaskWithVipCheck(task, fromActivity, book, chapter);
    }

    /**
     * 1 when the listening cache of the books was cleared.
     */
    public void updateCacheFlag(int flag) {
        cacheFlag = flag;
    }

    public int getCacheFlag() {
        return cacheFlag;
    }
}
