package cn.zenrevik.base.util;

import java.util.List;

import api.changting.ApiError;
import api.changting.ChangTingApi;
import api.changting.ResponseCallback;
import bookcharge.PayCheckCallback;
import charge.ChapterChargeTask;
import charge.ChargeCallback;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.PlayDelegate;
import params.ChargeInfoParams;

/**
 * The audiobook charge check: the content server tells what a book costs (a VIP book needs a VIP
 * user, the others are free), and the chapters may be played or fetched only when that is met.
 */
public final class ChargeUtil {
    private static final String TAG = "ChargeUtil";

    private ChargeUtil() {
    }

    /** Whether the chapter asks for a payment the user has not made. */
    public static boolean needCharge(ChapterBean chapter) {
        return chapter != null && chapter.mPayType != 0 && !UserInfoHelper.isVip();
    }

    /** Checks the chapter of the callback before it is downloaded. */
    public static void checkCharge(final ChargeCallback callback) {
        check(callback.book, new Answer() {
            @Override
            void onNetFailed() {
                callback.onNetFailed();
            }

            @Override
            void onNeedVip() {
                callback.onPlayByPay(PlayDelegate.ErrorCode.NEED_VIP);
            }

            @Override
            void onFree() {
                callback.onResume(callback.getChapters());
            }
        });
    }

    /**
     * Checks the chapters of the callback before they are played; withList also hands them to
     * onChapterList. A task that only prepares chapters (not auto-play) gets them as ready, as
     * they are: the player checks each chapter again before it plays.
     */
    public static void checkPay(final PayCheckCallback callback, final boolean withList) {
        check(callback.getBook(), new Answer() {
            @Override
            void onNetFailed() {
                callback.onNetFailed();
            }

            @Override
            void onNeedVip() {
                if (callback instanceof ChapterChargeTask && !((ChapterChargeTask) callback).isAutoPlay()) {
                    onFree();
                } else {
                    callback.onError(PlayDelegate.ErrorCode.NEED_VIP);
                }
            }

            @Override
            void onFree() {
                List<ChapterBean> chapters = callback.getChapters();
                if (withList) {
                    callback.onChapterList(chapters);
                }
                callback.onPaySuccess(chapters);
            }
        });
    }

    private abstract static class Answer {
        abstract void onNetFailed();

        abstract void onNeedVip();

        abstract void onFree();
    }

    private static void check(BookBean book, final Answer answer) {
        if (book == null) {
            answer.onNetFailed();
            return;
        }
        ChargeInfoParams params = new ChargeInfoParams();
        params.setBookId(book.mBookId);
        ChangTingApi.getBookChargeInfo(params, new ResponseCallback<BookChargeInfo>() {
            @Override
            public void onResult(ApiError error, BookChargeInfo info) {
                if (info == null || error == null || error.code != 200) {
                    KwLog.logWarn(TAG, "charge info of book " + book.mBookId + " failed: " + error);
                    answer.onNetFailed();
                } else if (info.isVIP && !UserInfoHelper.isVip()) {
                    answer.onNeedVip();
                } else {
                    answer.onFree();
                }
            }
        });
    }
}
