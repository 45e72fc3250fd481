/*
 * Lists the display calls a now-playing screen offers its presenter: book and chapter details, the
 * chapter list, collected state, play progress and status, and prices. The presenter makes these
 * calls from player, download and favourite events and from its periodic timer.
 */
package nowplay;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;

import java.util.List;

public interface NowPlayCallback {

    void showChapter(ChapterBean chapterBean);

    void showCollected(boolean collected);

    void showChapters(List<ChapterBean> chapterList, boolean refresh, int start, int position);

    void resetView();

    void showPlayIndex(int position);

    void showCurrentChapter(ChapterBean chapterBean);

    void showProgress(int duration, int currentProgress, int status);

    void setPlaying(boolean isPlaying);

    void refreshUI();

    void showBook(BookBean bookBean, ChapterBean chapterBean);

    void showPrice(List<ChapterBean> chapterList, boolean preload, BookChargeInfo vipBookInfo);

}
