package bookcharge;

import java.util.List;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayDelegate;

/**
 * The result of checking an audiobook's chapters for payment: the chapters that may be played,
 * or why not (no network, a play error such as not signed in).
 */
public abstract class PayCheckCallback {
    private final BookBean book;
    private final List<ChapterBean> chapters;

    public PayCheckCallback(BookBean book, List<ChapterBean> chapters) {
        this.book = book;
        this.chapters = chapters;
    }

    public BookBean getBook() {
        return book;
    }

    public List<ChapterBean> getChapters() {
        return chapters;
    }

    public abstract void onNetFailed();

    public abstract void onError(PlayDelegate.ErrorCode error);

    public abstract void onPaySuccess(List<ChapterBean> chapters);

    public abstract void onChapterList(List<ChapterBean> chapters);
}
