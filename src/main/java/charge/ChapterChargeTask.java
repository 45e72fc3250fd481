package charge;

import java.util.List;

import bookcharge.PayCheckCallback;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;

/**
 * The pay check of a book's chapters ({@link PayCheckCallback}) under the names the chapter list
 * answers to: the chapters that may be played, those still to be paid for, or a failed request.
 */
public abstract class ChapterChargeTask extends PayCheckCallback {
    private boolean autoPlay = true;

    public ChapterChargeTask(BookBean book, List<ChapterBean> chapters) {
        super(book, chapters);
    }

    /** Whether the checked chapters are played once ready (false: they are only prepared). */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public abstract void onChaptersReady(List<ChapterBean> chapters);

    public abstract void onChargeRequired(List<ChapterBean> chapters);

    public abstract void onFailed();

    @Override
    public void onNetFailed() {
        onFailed();
    }

    @Override
    public void onPaySuccess(List<ChapterBean> chapters) {
        onChaptersReady(chapters);
    }

    @Override
    public void onChapterList(List<ChapterBean> chapters) {
        onChargeRequired(chapters);
    }
}
