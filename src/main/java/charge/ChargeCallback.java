package charge;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Charge check of one chapter before it is downloaded: ChargeUtil.checkCharge answers through one
 * of the callbacks.
 */
public abstract class ChargeCallback {
    public final BookBean book;
    public final ChapterBean chapter;

    public ChargeCallback(BookBean book, ChapterBean chapter) {
        this.book = book;
        this.chapter = chapter;
    }

    public List<ChapterBean> getChapters() {
        List<ChapterBean> list = new ArrayList<>();
        list.add(chapter);
        return list;
    }

    /** Some of the chapters need VIP for a batch download. */
    public abstract void onBatchDownNeedVip(List<ChapterBean> charge);

    /** The chapter must be paid for first; errorCode tells how. */
    public abstract void onPlayByPay(PlayDelegate.ErrorCode errorCode);

    public abstract void onNetFailed();

    /** The chapters may be fetched, with their fresh link info. */
    public abstract void onResume(List<ChapterBean> charge);
}
