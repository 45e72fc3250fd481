/*
 * Gives audiobook playback a single shared entry point, passing most calls to a player taken from
 * RecentDataManager. playBook sets content type 4 in PlayerState before playing, and release stops
 * the player only while that type is set. loadMoreChapters asks ChangTingApi for chapters after or
 * before the current list, then loadPaidChapters runs a pay check and, on success, merges them
 * into the player's chapter list and saves it. notifyBookCallback sends each outcome to
 * BookChapterObserver listeners as a status code. isLoadingMore allows one load at a time, and
 * lastChapterRid lets a result be dropped if the list's end moved while the load ran.
 */
package cn.zenrevik.mod.playcontrol;

import android.app.Activity;
import android.util.Log;

import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.ActivityTracker;
import cn.zenrevik.base.log.KwLog;
import app.manager.ServiceHub;
import app.player.AlbeRia;
import app.message.MessageBus;
import app.message.MessageType;
import bookobserver.BookChapterObserver;
import recent.RecentDataManager;
import api.changting.ApiError;
import api.changting.ChangTingApi;
import api.changting.ResponseCallback;
import bookrequest.ChapterListRequest;
import bookcharge.PayCheckCallback;

import java.util.List;

public class TingShuPlayHelper {

    /**
     * Built eagerly when the class loads; the constructor is private.
     */
    private static TingShuPlayHelper instance = new TingShuPlayHelper();

    /**
     * Set just before a chapter request is sent and cleared by notifyBookCallback.
     */
    private boolean isLoadingMore = false;
    /**
     * Fetched once in the constructor; playBook asks RecentDataManager for the player again
     * instead of using this field.
     */
    private AlbeRia player;
    /**
     * The rid of the list's last chapter when the chapter request was sent.
     */
    private long lastChapterRid;

    private TingShuPlayHelper() {
        if(player == null) {
            player = RecentDataManager.getPlayer();
        }
    }

    //判断列表最后一章是否仍是请求时记录的最后一章
    private boolean isLastChapterPlaying(){
        boolean ret = true;
        List<ChapterBean> lists = getChapterList();
        // If the list cannot be read, for example when it is null or empty, the exception is
        // swallowed and the result stays true.
        try{
            ChapterBean bean = lists.get(lists.size() - 1);
            if(lastChapterRid != bean.mRid){
                ret = false;
            }
        }catch (Exception e){}
        return ret;
    }

    /**
     * 获取单例对象
     */
    public static TingShuPlayHelper getInstance(){
        return instance;
    }

    /**
     * 暂停播放
     */
    public void pause3() {
        player.pause();
    }

    /**
     * 播放书籍
     */
    public void playBook(BookBean mBookBean, List<ChapterBean> chapterBeans, int index, int playProgress) {
        // release checks for this same content type, 4.
        PlayerStateManager.getInstance().getPlayerState().setContentType(4); //有声书模式
        RecentDataManager.getPlayer().play(mBookBean, chapterBeans, index, playProgress);
        RecentDataManager.getInstance().setBookPlaying( true);
    }

    /**获取时长*/
    public int getDuration() {
        return player.getDuration();
    }

    /**
     * 获取当前播放位置
     */
    public int getPlayPosition() {
        return player.getPlayPosition();
    }

    /**
     * 获取缓冲进度
     */
    public int getBufferProgress() {
        return player.getBufferProgress();
    }

    public PlayProxy.Status getPlayStatus() {
        return  player.getStatus();
    }

    /**
     * 获取播放状态
     */
    public int getPlayStatusCode() {
        return player.getPlayStatusCode();
    }
    /**
     * 跳到指定播放进度
     */
    public boolean seekTo(int time) {
        return player.seek(time);
    }

    /**
     * 停止播放
     */
    public void stop() {
        player.stop();
    }

    /**
     * 播放下一章
     */
    public void playNext() {
        player.playNext();
    }

    /**
     * 播放上一章
     */
    public void playPrevious() {
        player.playPrevious();
    }

    /**
     * 获取当前播放章节信息
     */
    public ChapterBean getCurrentChapter(){
        return player.getCurrentChapter();
    }

    /**
     * 获取播放的书籍
     */
    public BookBean getCurrentBook(){
        return player.getBook();
    }

    /**
     * 获取播放的章节列表
     */
    public List<ChapterBean> getChapterList(){
        return player.getChapterList();
    }
    /**
     * 当前为有声书播放时停止播放
     */
    public void release(){
        PlayerState model = PlayerStateManager.getInstance().getPlayerState();
        KwLog.logDebug("TingShuPlayHelper","release-curPlayState:" + model);
        // Other content types are left playing.
        if(model != null && model.getContentType() == 4){
            KwLog.logDebug("TingShuPlayHelper","release-curPlayState-isBook-stop");
            player.stop();
            RecentDataManager.getInstance().setBookPlaying(false);
        }else{
            KwLog.logDebug("TingShuPlayHelper","release-curPlayState-no-book");
        }
    }

    /**
     * 设置倍速
     */
    public void setSpeed(float rate){
        player.setSpeed(rate);
    }

    public float getSpeed(){
        return  player.getSpeed();
    }

    /**
     * 通知章节加载结果
     */
    private void notifyBookCallback(boolean isLoadeMore, List<ChapterBean> list, int statusCode) {
        // Clearing isLoadingMore here lets loadMoreChapters run again. Codes sent in this file:
        // 200 after a successful pay check; 1000 when there is nothing to load, a load is
        // running or the result is dropped; 10054 when the request or the pay check fails.
        MessageBus.getInstance().registerListener(MessageType.quaternaryType, new MessageBus.TypedListener<BookChapterObserver>() {
            @Override
            public void call() {
                ob.onChaptersLoaded(isLoadeMore, list, statusCode);
            }
        });
        isLoadingMore = false;
    }

    public void continuePlayFrom(String from) {
        KwLog.logDebug("TingShuPlayHelper", "continuePlay-from:" + from);
        // Marks the book as playing and pauses the two ServiceHub players before continuing the
        // book.
        RecentDataManager.getInstance().setBookPlaying(true);
        ServiceHub.getPlayerEvents().pause();
        ServiceHub.getPlayerControl().pause();
        player.continuePlay();
    }

    public void loadMoreChapters(final boolean isLoadeMore) {
        // A second call during a load gets 1000 at once, and the running load's flag is left set.
        if (isLoadingMore) {
            KwLog.logInfo("TingShuPlayHelper", "other check instance is running");
            MessageBus.getInstance().registerListener(MessageType.quaternaryType, new MessageBus.TypedListener<BookChapterObserver>() {
                @Override
                public void call() {
                    ob.onChaptersLoaded(isLoadeMore, null, 1000);
                }
            });
            return;
        }
        final BookBean book = getCurrentBook();
        final List<ChapterBean> chList = getChapterList();

        int totalPos = chList == null ? 0 : chList.size();
        int curPos = getPlayPosition();
        // An empty state reports 1000 through notifyBookCallback, which also clears the flag.
        if (book == null || chList == null || totalPos <=0 ) {
            notifyBookCallback(isLoadeMore,null,1000);
            return;
        }
        KwLog.logInfo("TingShuPlayHelper", "now play pos is " + curPos + " total is " + totalPos);
        if (curPos <= totalPos - 10) {
            KwLog.logInfo("TingShuPlayHelper", "now play pos is " + curPos + " total is " + totalPos);
            return;
        }
        ChapterBean bean = chList.get(0);
        ChapterBean lastBean = chList.get(totalPos - 1);
        // Earlier chapters are the (up to 50) before the first one, whose index counts from 1;
        // before chapter 1 there are none, which reports 1000 as an empty page does.
        int earlier = Math.min(50, bean.mIndex - 1);
        if (!isLoadeMore && earlier <= 0) {
            notifyBookCallback(isLoadeMore,null,1000);
            return;
        }
        // Set before the asynchronous request, so calls made while it runs take the early branch
        // above.
        isLoadingMore = true;
        ChapterListRequest param = new ChapterListRequest();
        param.setType(3);
        // Loading more is keyed on the last chapter's rid and asks for a page of 50 after the list;
        // loading earlier is keyed on the first chapter's and asks for those before it.
        param.setRid(String.valueOf((isLoadeMore ? lastBean : bean).mRid));
        param.setCount(isLoadeMore ? 50 : earlier);
        param.setBookId(book.mBookId);
        // Example: loading more from a 40-chapter list gives offset 40 and count 50; loading
        // earlier when the first chapter's mIndex is 30 gives count 29 and offset 0, and with
        // mIndex 100 gives count 50 and offset 49.
        param.setOffset(isLoadeMore ? totalPos : bean.mIndex - 1 - earlier);

        param.setPage(String.valueOf(1));

        // Recorded so that onPaySuccess can tell whether the list's end changed while the request
        // was in flight.
        lastChapterRid = lastBean.mRid;
        ChangTingApi.requestChapterList(param,new ResponseCallback<ChapterListInfo>() {
            @Override
            public void onResult(ApiError d1,  ChapterListInfo data) {
                // Success needs non-null data, a non-null chapter list and code 200; an empty page
                // reports 1000, and anything else reports 10054.
                if(data != null && data.getChapterBeans() != null && d1.code == 200){
                    if(data.getChapterBeans().size()> 0) {
                        loadPaidChapters(true,isLoadeMore,book,data.getChapterBeans());
                    }else{
                        notifyBookCallback(isLoadeMore,null,1000);
                    }
                }else{
                    notifyBookCallback(isLoadeMore,null,10054);
                }
            }
        });
    }

    /**
     * Runs ChargeUtil's pay check on the given chapters, and every callback path except
     * onChapterList reports through notifyBookCallback.
     */
    public void loadPaidChapters(final boolean saveToList, final boolean isLoadeMore, final BookBean book, final List<ChapterBean> chList) {
        ChargeUtil.checkPay(new PayCheckCallback(book,chList){

            @Override
            public void onNetFailed() {
                Log.e("zhangsanPay", "netFailed");
                // A network failure reports 10054 together with the chapters that were being
                // checked.
                notifyBookCallback(isLoadeMore,chList,10054);
            }

            @Override
            public void onError(PlayDelegate.ErrorCode error) {
                // Every error reports 10054; a not-logged-in error also shows a login dialog over
                // the top activity when one exists.
                if (error == PlayDelegate.ErrorCode.USER_NOT_LOGIN) {
                    Activity activity = ActivityTracker.getInstance().getTopActivity();
                    if (activity != null) {
                        DialogUtils.showLoginDialog(activity);
                    }
                }
                notifyBookCallback(isLoadeMore,chList,10054);
            }

            @Override
            public void onPaySuccess(List<ChapterBean> lists) {
                Log.e("zhangsanPay","resueme");
                // The player's chapter list is read when the pay check completes, not when the
                // request was sent.
                List<ChapterBean> curChList = getChapterList();
                // If the end of the list moved since the request, the result is dropped and 1000
                // is reported.
                if(isLastChapterPlaying()){
                    if(saveToList ){
                        Log.e("TingShuPlayHelper","\u5f80\u64ad\u653e\u5217\u8868\u63d2\u5165");
                        if(isLoadeMore){
                            // Newer chapters are appended to the end; earlier chapters are
                            // inserted at the front.
                            curChList.addAll(chList);
                        }else{
                            curChList.addAll(0,chList);
                        }
                        //播放列表
                        RecentDataManager.getInstance().saveChapterList(curChList,true);
                    }
                    notifyBookCallback(isLoadeMore,chList,200);
                }else{
                    notifyBookCallback(isLoadeMore,null,1000);
                }
            }

            @Override
            public void onChapterList(List<ChapterBean> chapterBeans) {
            }
        },false);
    }

    /**
     * pause, playPre and getStatus just call pause3, playPrevious and getPlayStatus.
     */
    public void pause() {
        pause3();
    }

    public void playPre() {
        playPrevious();
    }

    public PlayProxy.Status getStatus() {
        return getPlayStatus();
    }
}
