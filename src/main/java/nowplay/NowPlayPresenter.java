/*
 * Drives a now-playing screen for book playback by turning player, favourite, download and VIP
 * events into NowPlayCallback calls, and user actions into PlayController and TingShuPlayHelper
 * requests. The required order is attach, then start, then release. Attach stores the data source
 * and view and registers four observers. Start loads the book, subscribes to chapter and order
 * changes and starts a progress timer. Release stops the timer, detaches the observers and drops
 * the view, and because every view call is guarded by a null check, view updates stop after
 * release. The seeking flag is shared by seek, the player observer and the timer, while purchasing
 * keeps subscribe requests from overlapping.
 */
package nowplay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import mibevel.EmptyPlayerCallback;
import api.changting.ApiError;
import api.changting.CallbackHolder;
import api.changting.ChangTingApi;
import api.changting.ResponseCallback;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import download.db.DownloadTask;
import event.EventBus;
import event.EventType;
import favorite.FavoriteManager;
import favorite.FavoriteTask;
import recent.RecentDataManager;
import app.message.MessageBus;
import app.message.MessageType;
import collect.BookCollectListener;
import observer.DownloadObserver;
import observer.PlayControlObserver;
import request.ChargeInfoRequest;
import config.ConfigStore;
import player.listener.EmptyVipListener;

import java.util.List;

public class NowPlayPresenter implements NowPlayView<PlayDataSource, NowPlayCallback> {

    private PlayDataSource dataSource;
    /**
     * Set by attach and cleared by release; every call on it first checks it for null.
     */
    private NowPlayCallback view;
    /**
     * Book last delivered to start's loadBookInfo callback; loadPrice does nothing while it is
     * null.
     */
    private BookBean book;
    /**
     * True while a subscribe request is pending; further subscribeBook calls return early until
     * onFail or onResult resets it.
     */
    private boolean purchasing = false;
    /**
     * Created and started in start; while it is null, startTimer does nothing and release skips
     * stopping it.
     */
    private KwTimer timer = null;
    /**
     * Handle returned by subscribeChapter in start, cleared in release.
     */
    private CallbackHolder subscription;
    /**
     * Holds only prices fetched from the server; prices read back from the cached entry are not
     * stored here.
     */
    private BookChargeInfo chargeInfo;
    /**
     * Set when seekTo reports success and cleared on pause, play failure, real play or seek; while
     * it is true, onTimer logs instead of pushing progress.
     */
    private boolean seeking = false;//是否正在seek
    /**
     * VIP监听
     */
    private EmptyVipListener vipObserver = new EmptyVipListener() {
        @Override
        public void onVipListLoaded(List<VipUserInfo> vipUserInfo) {
            // Has no effect until start has set book and the data source has chapters.
            loadPrice();
        }
    };
    /**
     * 播放状态监听
     */
    private PlayControlObserver playObserver = new EmptyPlayerCallback() {
        @Override
        public void onReadyPlay() {
            // Requests more chapters in the true direction each time an item is ready to play,
            // then redraws.
            load(true);
            refreshView();
        }

        @Override
        public void onPause() {
            seeking = false;
            refreshView();
        }

        @Override
        public void onChapterListLoaded(boolean isLoading, List<ChapterBean> chapterBeans, int index) {
            if (null != view) {
                // The view always receives the data source's whole list; the size of the loaded
                // batch goes in as start, or 0 when the batch is null.
                List<ChapterBean> bookItems = dataSource.getChapters();
                if (null != bookItems) {
                    if (null != chapterBeans) {
                        view.showChapters(bookItems, isLoading, chapterBeans.size(), index);
                    } else {
                        view.showChapters(bookItems, isLoading, 0, index);
                    }
                }
            }
        }

        @Override
        public void onPlayFailed(PlayDelegate.ErrorCode code, long cookie, long extra) {
            seeking = false;
            refreshView();
        }

        @Override
        public void onPlayStop(boolean byUser) {
            refreshView();
        }

        @Override
        public void onPlay() {
            if (null != view && null != dataSource) {
                view.showPlayIndex(TingShuPlayHelper.getInstance().getDuration());
                view.setPlaying(TingShuPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING);
                view.refreshUI();
            }
        }

        @Override
        public void onRealPlay() {
            // onRealPlay and onSeek both end the window opened by seek(), so the timer resumes
            // progress updates.
            seeking = false;
        }

        @Override
        public void onSeek(int time) {
            KwLog.logInfo("TSNowPlayPresenter", "IPlayControlObserver_Seek : " + time);
            seeking = false;
        }

        @Override
        public void onPlayStateChanged(boolean isPlaying) {
            refreshView();
        }
    };
    /**
     * 有声相关数据监听
     */
    private BookCollectListener bookObserver = new BookCollectListener() {
        @Override
        public void onCollectFail() {

        }

        @Override
        public void onCollectChanged(BookBean book, boolean isOrdered) {
            if (null != view) {
                //播放中的书与当前页面一样，则刷新订阅状态
                BookBean bookItem = TingShuPlayHelper.getInstance().getCurrentBook();
                // Matched by book id, so only events about the book being played change the
                // collected state shown.
                if (bookItem != null && bookItem.mBookId == book.mBookId) {
                    view.showCollected(isOrdered);
                }
            }
        }
    };
    /**
     * 章节下载监听
     */
    DownloadObserver chapterObserver = new DownloadObserver() {
        @Override
        public void onTaskStart(DownloadTask task) {

        }

        @Override
        public void onTaskListChanged(List<DownloadTask> tasks) {

        }

        @Override
        public void onChapterUpdated(ChapterBean currChapter, int duration, String uri) {
            // All three update events ignore their arguments and re-read the player's current
            // chapter.
            if (null != view) {
                view.showCurrentChapter(TingShuPlayHelper.getInstance().getCurrentChapter());
            }
        }

        @Override
        public void onTaskComplete(DownloadTask task) {
            if (null != view) {
                view.showCurrentChapter(TingShuPlayHelper.getInstance().getCurrentChapter());
            }
        }

        @Override
        public void onTaskFailed(DownloadTask task) {
            if (null != view) {
                view.showCurrentChapter(TingShuPlayHelper.getInstance().getCurrentChapter());
            }
        }
    };

    /**
     * 加载书价格信息
     */
    private void loadPrice() {
        Log.e("devPlay", "getPrice() ");
        final List<ChapterBean> chapterBeans = dataSource.getChapters();
        // Needs both a chapter list and a loaded book; a VIP event that arrives before start has
        // set book returns here.
        if (null == chapterBeans || null == book) {
            return;
        } else {
            // The cache holds one entry, for the last book priced, made of bookId, payType, price
            // and isVIP separated by spaces.
            String tsPriceCache = ConfigStore.getString("PlayControl", "tingshuPlayPrice", "");
            if (TextUtils.isEmpty(tsPriceCache)) {
                //缓存中无数据，从服务端获取
                ChargeInfoRequest request = new ChargeInfoRequest();
                request.setBookId(book.mBookId);

                ChangTingApi.getChargeInfo(request, new ResponseCallback<BookChargeInfo>() {
                    @Override
                    public void onResult(ApiError error, BookChargeInfo bookChargeInfo) {
                        // If no info comes back, nothing is shown and the cache stays empty, so
                        // the next call asks the server again.
                        if (bookChargeInfo != null) {
                            chargeInfo = bookChargeInfo;
                            //缓存价格信息
                            //0：BookId  1：payType  2：price  3：isVip
                            ConfigStore.setString("PlayControl", "tingshuPlayPrice", bookChargeInfo.bookId + " " + bookChargeInfo.payType + " " + bookChargeInfo.price + " " + bookChargeInfo.isVIP, false);
                            if (view != null) {
                                view.showPrice(chapterBeans, true, bookChargeInfo);
                            }
                        }
                    }
                });
            } else {
                try {
                    //0：BookId  1：payType  2：price  3：isVip
                    String[] param = tsPriceCache.split(" ");
                    BookChargeInfo bookChargeInfo = new BookChargeInfo();
                    // Example: "42 1 200 true" splits into four parts; if the loaded book's id is
                    // 42, the parts become payType 1, price 200 and isVIP true.
                    bookChargeInfo.bookId = Integer.parseInt(param[0]);
                    //判断是否同一本书
                    if (bookChargeInfo.bookId == book.mBookId) {
                        bookChargeInfo.payType = Integer.parseInt(param[1]);
                        bookChargeInfo.price = Integer.parseInt(param[2]);
                        bookChargeInfo.isVIP = Boolean.parseBoolean(param[3]);
                        if (view != null) {
                            view.showPrice(chapterBeans, true, bookChargeInfo);
                        }
                    } else {
                        //清缓存，从服务端重新获取
                        ConfigStore.setString("PlayControl", "tingshuPlayPrice", "", false);
                        // The entry is cleared first so that this call, once it reads an empty
                        // string, takes the server branch instead of matching the other book's
                        // entry again.
                        loadPrice();
                    }
                } catch (Exception e) {
                    // A malformed entry, such as one with too few parts or a non-numeric field,
                    // ends up here and is only printed, so no price is shown on this call.
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 计时器回调
     */
    private void onTimer(KwTimer timer) {
        // Runs on each timer tick; the value passed to the view as current progress is the
        // helper's buffer progress.
        int currentProgress = TingShuPlayHelper.getInstance().getBufferProgress();
        if (seeking) {
            KwLog.logWarn("TSNowPlayPresenter", "onTimer_seeking getCurPlayPos : " + currentProgress);
        } else {
            if (null != view) {
                view.showProgress(TingShuPlayHelper.getInstance().getDuration(), currentProgress, TingShuPlayHelper.getInstance().getPlayStatusCode());
            }
        }
    }

    /**
     * 更新页面
     */
    private void refreshView() {
        if (null != view) {
            view.resetView();
            // The book reload reports through a callback that may arrive later, while setPlaying
            // below runs at once; unlike start, this changes neither the book field nor the price.
            dataSource.loadBookInfo(new BookCallback() {
                @Override
                public void onEmpty() {
                }

                @Override
                public void onBookLoaded(BookBean playBook, ChapterBean chapter) {
                    if (null != view) {
                        view.showBook(playBook, chapter);
                    }
                }
            });
            boolean isPlaying = TingShuPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING;
            view.setPlaying(isPlaying);
        }
    }

    /**
     * 加载更多章节，播放下载内容时不加载
     *
     * @param reverse 加载方向
     */
    private void loadMore(boolean reverse) {
        boolean isPlayDownload = PlayController.getInstance().isTingShuDownload();
        KwLog.logInfo("TSNowPlayPresenter", "tsLoadMore isPlayDownload：" + isPlayDownload);
        if (!isPlayDownload) {
            TingShuPlayHelper.getInstance().loadMoreChapters(reverse);
        }
    }

    /**
     * 开始计时器
     */
    @Override
    public void startTimer() {
        // Restarts ticking with the same interval that start uses; before start has run there is
        // no timer and this does nothing.
        if (null != timer) {
            timer.start(1000);
        }
    }

    /**
     * 播放/暂停切换
     */
    @Override
    public void togglePlay() {
        boolean isPlaying;
        if (TingShuPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING) {
            PlayController.getInstance().pauseByUser();
            isPlaying = false;
        } else {
            PlayController.getInstance().continuePlayDefault(ContinuePlayFrom.TS_PRESENTER);
            isPlaying = true;
        }
        // The view gets the intended state at once instead of waiting for the player; any later
        // onPlayStateChanged refresh reads the real status.
        if (null != view) {
            view.setPlaying(isPlaying);
        }
    }

    /**
     * 订阅书籍
     */
    @Override
    public void subscribeBook() {
        boolean nowLogin = UserInfoHelper.isLogin();
        // When not logged in, the login dialog and a toast are shown on the active MainActivity,
        // if there is one, and no request is sent.
        if (!nowLogin) {
            MainActivity activity = MainActivity.getActiveInstance();
            if (activity != null) {
                DialogUtils.showLoginDialog(activity);
                ToastUtils.postToastForced("\u767b\u5f55\u540e\u624d\u80fd\u8ba2\u9605\u54e6\uff5e");
            }
            return;
        }
        // Subscribes whatever book the player holds now, which may differ from the book field set
        // by start.
        final BookBean book = TingShuPlayHelper.getInstance().getCurrentBook();
        if (null == book) {
            return;
        }
        if (purchasing) {
            return;
        }
        purchasing = true;
        // Both outcomes clear purchasing, so a failed request does not block later taps; only
        // onResult updates the view.
        FavoriteManager.getInstance().subscribe(book, new FavoriteTask.FavoriteCallback() {
            @Override
            public void onFail() {
                purchasing = false;

            }

            @Override
            public void onResult(boolean collected) {
                if (null != view) {
                    view.showCollected(collected);
                }
                purchasing = false;
            }
        });
    }

    /**
     * 跳转到书章节列表中指定的某一个章节
     */
    @Override
    public void playChapter(int position) {
        List<ChapterBean> chapterList = TingShuPlayHelper.getInstance().getChapterList();
        // Positions at or past the end of the player's list are ignored; for example, with 10
        // chapters, 10 returns and 9 plays the last chapter.
        if (null == chapterList || chapterList.size() <= position) {
            return;
        }
        TingShuPlayHelper.getInstance().getCurrentChapter();
        // Passes along whether the player is currently on downloaded content, so the playback mode
        // is kept.
        PlayController.getInstance().playBookAt(TingShuPlayHelper.getInstance().getCurrentBook(),
                chapterList, position, 0, PlayController.getInstance().isTingShuDownload());
        refreshView();

    }

    /**
     * 下载当前播放章节
     */
    @Override
    public void downloadChapter() {
        // With no network only a toast is shown, and only when a MainActivity is active.
        if (!NetworkUtils.isAvailable()) {
            Activity activity = MainActivity.getActiveInstance();
            if (null != activity) {
                ToastUtils.postToastForced(activity.getString(R.string.network_error));
            }
            return;
        }

        //开始下载数据
        final ChapterBean chapter = TingShuPlayHelper.getInstance().getCurrentChapter();
        if (null == chapter) {//当前章节为空直接return
            return;
        }
        // Tasks are found by the chapter's rid. A missing task is added and a paused task is
        // restarted. Any existing task, paused or not, also gets the toast below.
        DownloadTask mTask = RecentDataManager.getInstance().findTask(chapter.mRid);
        if (null == mTask) {
            BookBean book = TingShuPlayHelper.getInstance().getCurrentBook();
            RecentDataManager.getInstance().addTask(book, chapter, true);
        } else {
            if (mTask.state == DownloadState.Paused) {//任务暂停状态，则点击下载按钮时直接开始下载
                BookBean book = TingShuPlayHelper.getInstance().getCurrentBook();
                RecentDataManager.getInstance().startTask(mTask, true, book, chapter);
            }
            ToastUtils.postToastForced("\u8be5\u7ae0\u8282\u5df2\u7ecf\u4e0b\u8f7d");
        }
    }


    // 判断章节是否需要收费
    @Override
    public boolean isChargeChapter(final ChapterBean chapter) {
        return ChargeUtil.needCharge(chapter);
    }

    @Override
    public void start() {
        // Requires attach to have run first; without a view and a data source, nothing is loaded
        // and no timer is created.
        if (null == view || null == dataSource) {
            return;
        }
        //播放数据回调
        dataSource.loadBookInfo(new BookCallback() {
            @Override
            public void onEmpty() {
            }

            @Override
            public void onBookLoaded(BookBean playBook, ChapterBean chapter) {
                // The only place book is set; loadPrice depends on it, so the price is loaded
                // right after.
                book = playBook;
                if (null != view) {
                    view.showBook(book, chapter);
                }
                loadPrice();
            }
        });
        //章节改变回调
        subscription = dataSource.subscribeChapter(new ChapterCallback() {
            @Override
            public void onNone() {
            }

            @Override
            public void onChapterChanged(ChapterBean chapter) {
                if (null != view) {
                    view.showChapter(chapter);
                }
            }
        });
        //订阅变化回调
        dataSource.setOrderListener(new OrderCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onChanged(boolean collected) {
                if (null != view) {
                    view.showCollected(collected);
                }
            }
        });

        // Each tick calls onTimer, which sends duration, progress and status to the view.
        timer = new KwTimer(kwTimer -> onTimer(kwTimer));
        timer.start(1000);
    }

    @Override
    public void playPrevious() {
        // Records the touchscreen as the source, both on KwCarPlay and in the request itself;
        // playNext does the same.
        KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
        PlayController.getInstance().playPre(PlayFrom.TOUCHSCREEN.getValue());
        refreshView();
    }

    @Override
    public void playNext() {
        KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
        PlayController.getInstance().playNext(PlayFrom.TOUCHSCREEN.getValue());
        refreshView();
    }

    @Override
    public void load(boolean moveForward) {
        // Forwards to loadMore; onReadyPlay calls this with true.
        loadMore(moveForward);
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        if (null != timer) {
            timer.stop();
        }
        // Each of these four calls matches one in attach for the same observer.
        MessageBus.getInstance().postMessage(MessageType.quaternaryType, playObserver);
        EventBus.getInstance().detach(FavoriteManager.OBSERVER_FAVORITE, bookObserver);
        EventBus.getInstance().detach(MessageType.tertiaryType, chapterObserver);
        EventBus.getInstance().unregister(EventType.VIP_INFO, vipObserver);
        if (null != subscription) {
            subscription.clear();
        }
        // Dropping the view last makes any callback still pending skip its view update.
        this.view = null; // 清空view
    }

    /**
     * 设置播放指定的继续位置
     *
     * @param position 播放位置
     */
    @Override
    public void seek(final int position) {
        boolean success = TingShuPlayHelper.getInstance().seekTo(position);
        // Only a successful seek sets seeking; after a failed one the timer keeps updating as
        // before.
        if (success) {
            seeking = true;
        }
    }

    @Override
    public void attach(PlayDataSource model, NowPlayCallback view) {
        // Only stores references and registers observers; nothing is loaded until start.
        this.view = view;
        this.dataSource = model;
        MessageBus.getInstance().sendMessage(MessageType.quaternaryType, playObserver);
        EventBus.getInstance().attach(FavoriteManager.OBSERVER_FAVORITE, bookObserver);
        EventBus.getInstance().attach(MessageType.tertiaryType, chapterObserver);
        EventBus.getInstance().register(EventType.VIP_INFO, vipObserver);
    }
}
