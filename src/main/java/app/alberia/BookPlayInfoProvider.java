/*
 * Adapts book playback to the AlbumPlayer interface. playAlbum converts an AlbumInfo and its Music
 * list into a BookBean and ChapterBeans and starts them through PlayingInfoManager. getPlayer
 * builds a fresh Player from RecentDataManager's current book, chapter, index and chapter list.
 * State events reach the listener given to setCallback through stateCallback. pause() sends that
 * callback on MessageBus under quaternaryType, and release() posts it before resetting
 * BookPlayManager.
 */
package app.alberia;

import androidx.annotation.NonNull;

import album.player.AlbumPlayer;
import app.book.BookPlayManager;
import app.message.MessageBus;
import app.message.MessageType;
import app.player.PlayingInfoManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import recent.RecentDataManager;
import player.Player;
import mibevel.EmptyPlayerCallback;

import java.util.ArrayList;
import java.util.List;

public class BookPlayInfoProvider implements AlbumPlayer {

    /**
     * Set by setCallback and read only through getListener, which subclasses may override; it can
     * be null, and the callback checks for that.
     */
    private PlayerListener listener;
    // Forwards player state changes to the registered listener
    private final EmptyPlayerCallback stateCallback = new EmptyPlayerCallback() {
        // Each of the four state events below runs the base handler and then calls onComplete;
        // nothing is sent while no listener is set.
        private void notifyComplete() {
            PlayerListener l = getListener();
            if (l != null) {
                l.onComplete();
            }
        }

        @Override
        public void onPlay() {
            super.onPlay();
            notifyComplete();
        }

        @Override
        public void onPause() {
            super.onPause();
            notifyComplete();
        }

        @Override
        public void onContinue() {
            super.onContinue();
            notifyComplete();
        }

        @Override
        public void onPlayStopped() {
            super.onPlayStopped();
            notifyComplete();
        }
    };

    /**
     * Returns null for a null album, which playAlbum treats as failure; the numeric artist id
     * becomes text, e.g. 42 becomes "42".
     */
    private BookBean toBookBean(AlbumInfo album) {
        BookBean bookBean = null;
        if (album != null) {
            bookBean = new BookBean();
            bookBean.mBookId = album.getBookId();
            bookBean.mName = album.getName();
            bookBean.mTitle = album.getTitle();
            bookBean.mArtistId = String.valueOf(album.getArtistId());
            bookBean.mArtist = album.getArtist();
            bookBean.mImgUrl = album.getImgUrl();
            bookBean.mBigImgUrl = album.getBigImgUrl();
        }
        return bookBean;
    }

    private List<Long> getChapterRids() {
        // Collects rids in list order and skips null entries; a null or empty chapter list gives
        // an empty list, never null.
        List<Long> rids = new ArrayList<>();
        List<ChapterBean> chapters = RecentDataManager.getInstance().getChapterList();
        if (chapters != null && !chapters.isEmpty()) {
            for (ChapterBean chapter : chapters) {
                if (chapter != null) {
                    rids.add(chapter.mRid);
                }
            }
        }
        return rids;
    }

    @NonNull
    private List<ChapterBean> toChapterBeans(List<Music> songs, AlbumInfo album) {
        // Copies seven fields from each Music into a new ChapterBean in input order; a null or
        // empty list gives an empty result, which playAlbum rejects.
        List<ChapterBean> resultList = new ArrayList<>();
        if (songs != null && !songs.isEmpty()) {
            for (Music song : songs) {
                ChapterBean bean = new ChapterBean();
                bean.mRid = song.rid;
                bean.mName = song.name;
                bean.mBookId = song.bookId;
                bean.mBookName = song.bookName;
                bean.mArtist = song.artist;
                bean.mImgUrl = song.imgUrl;
                bean.mDuration = song.duration;
                resultList.add(bean);
            }
        }
        return resultList;
    }

    @Override
    public boolean isPlaying() {
        return true;
    }

    @Override
    public Player getPlayer() {
        // A new Player is built on each call, so the result is a snapshot of RecentDataManager at
        // that moment.
        Player albumPlayer = new Player();
        BookBean book = RecentDataManager.getInstance().getCurrentBook();
        ChapterBean chapter = RecentDataManager.getInstance().getCurrentChapter();
        // The current rid and book id stay unset when RecentDataManager has no current chapter or
        // book.
        if (chapter != null) {
            albumPlayer.setCurrentRid(chapter.mRid);
        }
        albumPlayer.setRidList(getChapterRids());
        // The index is stored as text, e.g. index 3 becomes "3".
        albumPlayer.setCurrentIndex(String.valueOf(RecentDataManager.getInstance().getCurrentIndex()));
        if (book != null) {
            albumPlayer.setBookId(book.mBookId);
        }
        return albumPlayer;
    }

    @Override
    public boolean playAlbum(AlbumInfo album, List<Music> songList, int current,
                             int position, int firstAddRecomNum) {

        BookBean bookBean = toBookBean(album);
        List<ChapterBean> chapterBeans = toChapterBeans(songList, album);
        // Nothing is played when the album is null or no chapters were produced, and the false
        // result tells the caller so.
        if (bookBean == null || chapterBeans.isEmpty()) {
            return false;
        }

        // current and firstAddRecomNum are handed to PlayingInfoManager unchanged.
        PlayingInfoManager.getInstance().play(bookBean, chapterBeans, current, firstAddRecomNum);

        return true;
    }

    @Override
    public void setCallback(PlayerListener listener) {
        this.listener = listener;
    }

    // Registers the player state observer
    @Override
    public void pause() {
        // The same stateCallback instance is sent on every call, using sendMessage, while
        // release() uses postMessage with the same type and callback.
        MessageBus.getInstance().sendMessage(MessageType.quaternaryType, stateCallback);
    }

    protected PlayerListener getListener() {
        return listener;
    }

    @Override
    public void release() {
        // Order matters here: the callback message goes out first, then the shared BookPlayManager
        // instance is reset.
        MessageBus.getInstance().postMessage(MessageType.quaternaryType, stateCallback);
        BookPlayManager.instance.reset();
    }
}
