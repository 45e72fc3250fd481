/*
 * Shows a book's chapters in a paged, pull-to-refresh list and starts playback through
 * PlayController, in an online mode or a downloaded mode chosen by the "isDownload" argument.
 * loadChapters asks the presenter for a page. Results arrive in onChapterListInfo: online lists go
 * through presenter.checkCharge first, and lists end in onChapterListLoaded. There,
 * updateStateNormal or updateStateDownload appends the page to the shared chapterBeans list,
 * copies saved progress into it and sets the play button text. When play-all targets a chapter
 * beyond the loaded pages, the target is kept in pendingChapter and the next page is requested, so
 * onChapterListLoaded can start it later. Player and download listeners are registered in
 * onViewCreated and re-run the progress merge and the adapter redraws as playback changes.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateHelper;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;

import app.callback3.CallbackUtil;
import app.callback3.ChapterListCallback;
import app.callback3.StateListener;

import app.chapter.ChapterAdapter;
import app.presenter.ChapterListPresenter;

import api.changting.ApiError;
import api.changting.ChangTingApi;
import api.changting.ResponseCallback;

import download.db.DownloadTask;

import skin.SkinManager;

import app.message.MessageBus;
import app.message.MessageType;
import recent.RecentDataManager;
import recycler.BaseAdapter;
import navigation.FragmentNavigator;
import request.BookChargeRequest;
import decoration.SpaceItemDecoration;
import events.DownloadEvents;
import mibevel.EmptyPlayerCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view callback, the StateView retry target and a StateListener; the
 * presenter comes from createPresenter and is attached in loadFirstVisible.
 */
public class ChapterListFragment extends BaseMvpFragment<ChapterListCallback, ChapterListPresenter>
        implements ChapterListCallback, StateView.RetryListener, StateListener {
    private RecyclerView recycleView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private BookBean bookBean;
    private ChapterAdapter chapterAdapter;
    private LinearLayout playLayout;
    /**
     * The one list shared by the adapter, every playBookAt call and the merge helpers; it grows
     * page by page and is cleared only when loadChapters runs with refresh set.
     */
    private List<ChapterBean> chapterBeans =new ArrayList<>();
    /**
     * Selects downloaded mode: the adapter gets delete mode, playIndex is tracked, the charge
     * check is skipped and onRetry does nothing.
     */
    private boolean isDownload;
    private TextView playStateText;
    private static final String TAG = "ChapterListFragment";
    private StateView downloadStateHelper;
    /**
     * Latest page metadata; its total bounds paging in loadChapters and decides whether
     * onReadyPlay fetches another page. It stays null until the first result arrives.
     */
    private ChapterListInfo chapterListInfo = null;
    /**
     * Zero-based page sent to the presenter; onError treats page 0 as a failed first load and any
     * other page as a failed load-more.
     */
    private int page = 0;
    private int pageSize = 30;
    /**
     * 加载更多章节后待播放的 ChapterBean
     */
    ChapterBean pendingChapter = null;
    /**
     * Index to start once enough chapters are loaded; only values above 0 trigger playback in
     * onChapterListLoaded, after which it goes back to -1.
     */
    private int pendingIndex = -1;
    /**
     * Position in chapterBeans to resume in downloaded mode; -1 means unknown, and
     * updateStateDownload fills it from saved progress or from the current chapter.
     */
    private int playIndex = -1;
    /**
     * The chapter reported as current in onReadyPlay; refreshLastChapterProgress re-reads its
     * progress when playback starts.
     */
    ChapterBean lastChapter = null;
    /**
     * Lets the first non-playing text update show the continue text whatever the pause state is;
     * cleared after that update.
     */
    private boolean firstEnter = true;
    /**
     * Taken from the "autoPlay" argument only on a fresh creation and used once by
     * onChaptersLoaded.
     */
    private boolean autoPlayOnLoad;
    /**
     * Download listener sent to the message bus in onViewCreated; task updates and results redraw
     * the whole list so the download marks follow task state.
     */
    DownloadEvents downloadObserver = new DownloadEvents() {
        @Override
        public void onTasksDeleted(List<DownloadTask> downloadInfos) {

        }

        @Override
        public void onTaskProgressChanged(DownloadTask downloadInfo) {

        }

        @Override
        public void onTaskUpdated(DownloadTask downloadInfo) {
            if (chapterAdapter != null) {
                chapterAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onTaskDeleted(DownloadTask downloadInfo) {

        }
        @Override
        public void onDownResult(ChapterBean chapterBean, int code, String errmsg) {
            KwLog.logError("kuwolog", "IChangTingDownloadObserver_SingleAddResult:" + code + "msg:" + errmsg);
            if (chapterAdapter != null) {
                chapterAdapter.notifyDataSetChanged();
            }

            // A charge query is made only when the album detail fragment is on top, the chapter's
            // mPayType is 0 and the code is -5, -6 or -7. A VIP book then opens the audio book pay
            // page, any other book shows the need-to-buy toast, and a null charge info does
            // nothing.
            if(FragmentNavigator.isTopFragment(TingShuAlbumDetailFragment.class)&& chapterBean.mPayType == 0 && (code==-5||code==-6||code==-7)){
                BookChargeRequest req = new BookChargeRequest();
                req.setBookId(chapterBean.mBookId);
                ChangTingApi.getBookChargeInfo(req, new ResponseCallback<BookChargeInfo>() {
                    @Override
                    public void onResult(ApiError apiError, BookChargeInfo bookChargeInfo) {
                        if(bookChargeInfo!=null){
                            if(bookChargeInfo.isVIP){
                                JumpUtils.openAudioBookPay(MainActivity.getActiveInstance(),false);
                            }else{
                                ToastUtils.postToastForced(KwApp.getInstance().getResources().getString(R.string.tips_need_buy_book));
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Listener added in onViewCreated and removed in onDestroyView. onTypeChanged redraws the
     * playing marks, while onCoverChanged and onSeek hand the listener itself to
     * PlayerStateHelper.
     */
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener = new PlayerStateManager.PlayerStateChangeListener() {
        @Override
        public void onCoverChanged() {
            PlayerStateHelper.onPlayStop(this);
        }

        @Override
        public void onStateChanged(PlayerState playerState) {

        }

        @Override
        public void onSeek(int i) {
            PlayerStateHelper.onPlayEvent(this, i);
        }

        @Override
        public void onTypeChanged() {
            // The type change can come before initView has created the adapter, so the redraw is
            // skipped then.
            if (chapterAdapter == null) {
                return;
            }
            chapterAdapter.updatePlayingState(recycleView, shouldHideMiniPlayer());
        }
    };

    /**
     * Playback callbacks sent to the message bus. Most of them call updateChapterBeans(null,
     * false), which only re-applies saved progress and the button text without adding rows or
     * resetting the adapter, and then redraw the playing marks through updatePlayingState.
     */
    private final EmptyPlayerCallback playerEventListener = new EmptyPlayerCallback() {
        @Override public void onPlayStarted() {
            super.onPlayStarted();
            refreshLastChapterProgress();
            chapterAdapter.updatePlayingState(recycleView,shouldHideMiniPlayer());
        }
        @Override public void onPlayStop(boolean byUser) {
            super.onPlayStop(byUser);
            updateChapterBeans(null, false);
            chapterAdapter.updatePlayingState(recycleView, shouldHideMiniPlayer());
        }
        @Override public void onPlayStopped() {
            super.onPlayStopped();
            updateChapterBeans(null, false);
            chapterAdapter.updatePlayingState(recycleView,shouldHideMiniPlayer());
        }
        @Override
        public void onPlayStateChanged(boolean needFee) {
            super.onPlayStateChanged(needFee);
            // In downloaded mode, resetting playIndex to -1 makes updateStateDownload pick the
            // resume chapter again from saved progress.
            if (isDownload)
                playIndex = -1;
            updateChapterBeans(null, false);
            chapterAdapter.updatePlayingState(recycleView,shouldHideMiniPlayer());
        }
        @Override public void onReadyPlay() {
            super.onReadyPlay();
            ChapterBean bean = RecentDataManager.getInstance().getCurrentChapter();
            if (bean != null) {
                lastChapter = bean;
            }

            updateChapterBeans(null, false);

            // When the player is ready and the list holds fewer chapters than the total, the next
            // page is requested; for example, with a total of 95 and 30 held, page 1 is fetched.
            if (chapterListInfo != null && chapterBeans.size() < chapterListInfo.getTotal()) {
                loadChapters(false);
            }

            chapterAdapter.updatePlayingState(recycleView, shouldHideMiniPlayer());
        }
        @Override public void onPlayFailed(ErrorCode error, long what, long extra) {
            chapterAdapter.updatePlayingState(recycleView, shouldHideMiniPlayer());
        }
    };


    public ChapterListFragment() {
        super();
        setContentLayoutRes(R.layout.fragment_search_music_result);
    }

    /**
     * Starts the loaded list at its first chapter from position 0; with no book or an empty list
     * it only logs.
     */
    private void startAutoPlay() {
        if (bookBean == null || chapterBeans == null || chapterBeans.isEmpty()) {
            KwLog.logInfo("ChapterListFragment", "autoPlay failed, bookBean:" + bookBean + " chapterBeans:" + chapterBeans);
            return;
        }
        PlayController.getInstance().playBookAt(bookBean, chapterBeans, 0, 0, isDownload);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            //获取到 专辑信息
            if (arguments.containsKey("bookBean") && arguments.getParcelable("bookBean") instanceof BookBean) {
                bookBean =(BookBean) arguments.getParcelable("bookBean");
            }
            if (arguments.containsKey("bookChargeInfo") && arguments.getSerializable("bookChargeInfo") instanceof BookChargeInfo) {
                BookChargeInfo bookChargeInfo = (BookChargeInfo) arguments.getSerializable("bookChargeInfo");
            }

            if(arguments.containsKey("isDownload")){
                isDownload = arguments.getBoolean("isDownload");
            }
            // Auto play is taken only when savedInstanceState is null, so a restored fragment does
            // not start playback again; without arguments the field keeps its default false.
            if (savedInstanceState == null && arguments.containsKey("autoPlay")) {
                autoPlayOnLoad = arguments.getBoolean("autoPlay");
            } else {
                autoPlayOnLoad = false;
            }
        }
    }
    @Override
    protected ChapterListPresenter createPresenter() {
        return new ChapterListPresenter();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageBus.getInstance().postMessage(MessageType.quaternaryType, playerEventListener);
        MessageBus.getInstance().postMessage(MessageType.tertiaryType, downloadObserver);
        if(refreshLayout!=null){
            refreshLayout.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed together with the view, matching the add in onViewCreated, because onTypeChanged
        // uses recycleView.
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerStateListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before the listeners go out, since playerEventListener calls
        // chapterAdapter and recycleView without null checks.
        initView(view);
        MessageBus.getInstance().sendMessage(MessageType.quaternaryType, playerEventListener);
        MessageBus.getInstance().sendMessage(MessageType.tertiaryType, downloadObserver);
        PlayerStateManager.getInstance().addPlayerStateChangeListener(playerStateListener);
    }

    private void initView(View view) {

        playStateText = view.findViewById(R.id.text_play_state);

        downloadStateHelper = new StateView(view, this);
        // The loading state stays until onChapterListLoaded hides it or onError replaces it.
        downloadStateHelper.showLoading();
        playLayout = view.findViewById(R.id.ll_play);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play button follows the mode: playDownloadAll resumes at playIndex, and
                // playAll resumes from the book's saved history.
                if(isDownload){
                    playDownloadAll();
                }else{
                    playAll();
                }
            }
        });

        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recycleView = view.findViewById(R.id.recycle_view);
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, 1, false);
        SpaceItemDecoration spaceItem =
                new SpaceItemDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        recycleView.setLayoutManager(layoutManager);
        recycleView.addItemDecoration(spaceItem);
        chapterAdapter = new ChapterAdapter(this);
        // Delete mode is turned on only for downloaded lists.
        chapterAdapter.setDeleteMode(isDownload);
        onRecyclerViewCreated(recycleView);
        recycleView.setAdapter(chapterAdapter);
        chapterAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                // A direct tap cancels any pending play-all resume and resets the button to the
                // play-all text.
                pendingChapter = null;
                playStateText.setText(R.string.play_all_text);
                if (isDownload) {
                    playIndex = position;
                }
                // 已播放到结尾附近的章节从头播放
                if (chapterBeans.get(position).mProgress >= chapterBeans.get(position).mDuration * 1000 - 1000) {
                    PlayController.getInstance().playBookAt(bookBean, chapterBeans, position, 0, isDownload);
                } else {
                    PlayController.getInstance().playBookAt(bookBean, chapterBeans, position, chapterBeans.get(position).mProgress, isDownload);
                }
            }
        });
        chapterAdapter.setDownloadListener(new ChapterAdapter.OnDownloadClickListener() {
            @Override
            public void onDownloadClick(int position) {

                // Needs a network. With no task for the chapter's mRid, a task is added; a Failed
                // task is restarted with a VIP check; any other state shows the already-downloaded
                // toast.
                if(!NetworkUtils.isNetworkAvailable()){
                    ToastUtils.postToastForced(getString(R.string.network_error));
                    return;
                }
                ChapterBean chapterBean = chapterAdapter.getItem(position);
                DownloadTask task = RecentDataManager.getDownloadManager().getTask(chapterBean.mRid);
                if(task == null){
                    downloadChapter(bookBean,chapterBean);
                    RecentDataManager.getDownloadManager().addTask(bookBean,chapterBean,true);
                }else{
                    if(task.state == DownloadState.Failed){
                        RecentDataManager.getDownloadManager().startTaskWithVipCheck(task,true,bookBean,chapterBean);
                    }else{
                        ToastUtils.postToastForced("该章节已经下载");
                    }
                }
            }
        });

        chapterAdapter.setDeleteListener(new ChapterAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                ChapterBean chapterBean = chapterAdapter.getItem(position);
                // Only a finished task can be deleted. After a successful delete the list is
                // loaded again from page 0; a missing task or a failed delete shows the failure
                // toast.
                DownloadTask task = RecentDataManager.getDownloadManager().getFinishedTask(chapterBean.mRid);
                if(task!=null&&RecentDataManager.getDownloadManager().deleteTask(task)){
                    ToastUtils.postToastForced("已删除");
                    loadChapters(true);
                }else{
                    ToastUtils.postToastForced("删除失败");
                }
            }
        });

        initRefresh();
        ImageView playIcon = view.findViewById(R.id.img_play_all);
        playIcon.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.playall));
        // Sets the initial text colour by passing the skin's deep-mode flag to
        // onUserVisibleChanged.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    private void initRefresh() {

        // Pull-down reloads from page 0; reaching the bottom asks for the next page.
        refreshLayout.reset();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override public void onLoadMore() {

                loadChapters(false);
            }

            @Override public void onRefresh() {
                loadChapters(true);
            }
        });
    }

    private void downloadChapter(BookBean bookBean, ChapterBean chapterBean) {
    }

    /**
     * Moves to page 0 and clears the list on refresh, or advances one page, and then stops before
     * asking when the page lies past the total. For example, with a total of 95 and pageSize 30,
     * ceil(95 / 30.0) = 4, so pages 0 to 3 are fetched and a request for page 4 ends refreshing
     * and turns off load-more.
     */
    private void loadChapters(boolean refresh) {
        if (refresh) {
            page = 0;
            chapterBeans.clear();
        } else {
            page += 1;
        }
        if (chapterListInfo != null) {
            // Float division keeps the fraction so that ceil counts a partial last page; before
            // the first result chapterListInfo is null and no bound applies.
            double ceil = Math.ceil(1.0f * chapterListInfo.getTotal() / (pageSize));

            if (page >= ceil) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMoreEnabled(false);
                return;
            }
        }
        // On refresh the adapter still shows the old rows until the result reaches setChapters in
        // updateChapterBeans.
        presenter.loadChapters(bookBean, page, pageSize,isDownload);
    }

    @Override
    public void onChapterListInfo(ChapterListInfo chapterList) {
        // Downloaded lists skip the charge check and are merged at once; online lists go to
        // presenter.checkCharge with this page.
        if(isDownload){
            onChapterListLoaded(chapterList,chapterList.getChapterBeans());
        }else{
            presenter.checkCharge(bookBean,chapterList);
        }
    }

    @Override
    public void onChaptersLoaded(ChapterListInfo chapterListInfo, List<ChapterBean> chapterBeans) {
        onChapterListLoaded(chapterListInfo,chapterBeans);
        // The flag is cleared before playing, so only the first page that reaches onChaptersLoaded
        // starts auto play.
        if (autoPlayOnLoad) {
            autoPlayOnLoad = false;
            startAutoPlay();
        }
    }

    /**
     * Chooses where play-all starts. With a current chapter and a non-empty list: the same book
     * playing or buffering restarts at chapter 0. The same book otherwise resumes the first saved
     * chapter of the book. Another book resumes saved progress, else the first recent record, else
     * chapter 0. A target beyond the loaded pages is kept in pendingChapter while the next page
     * loads. With no current chapter, the list starts at 0.
     */
    private void playAll() {
        ChapterBean currentSong = TingShuPlayHelper.getInstance().getCurrentChapter();
        if (currentSong != null && chapterBeans.size() > 0) {

            PlayProxy.Status state = RecentDataManager.getInstance().getStatus();
            if ((state == PlayProxy.Status.PLAYING || state == PlayProxy.Status.BUFFERING)
                    && chapterBeans.get(0).mBookId == currentSong.mBookId) {
                PlayController.getInstance().playBookAt(bookBean, chapterBeans, 0, 0, isDownload);
                pendingChapter = null;
            } else if (chapterBeans.get(0).mBookId == currentSong.mBookId) {

                // 在当前列表中找 进度历史
                List<ChapterBean> local = RecentDataManager.getInstance().queryChaptersOfBook(chapterBeans.get(0));
                if (null != local && local.size() > 0) {
                    //找到到进度历史章节在列表中的索引
                    int historyIndex = -1;
                    for (int i = 0; i < chapterBeans.size(); i++) {
                        if (chapterBeans.get(i).mIndex == local.get(0).mIndex) {
                            historyIndex = i;
                            break;
                        }
                    }
                    // The test treats the list as ordered by mIndex: with mIndex 1 to 30 loaded
                    // and saved mIndex 42, the next page is requested and chapter 42 waits in
                    // pendingChapter.
                    if (chapterBeans.get(chapterBeans.size() - 1).mIndex >= local.get(0).mIndex) { //表示。在列表中
                        PlayController.getInstance().playBookAt(bookBean, chapterBeans, historyIndex, local.get(0).mProgress, isDownload);
                        pendingChapter = null;
                    } else {
                        loadChapters(false);
                        pendingChapter = local.get(0); //下拉到对应位置
                    }

                }
            } else {
                List<ChapterBean> local = RecentDataManager.getInstance().queryChaptersOfBook(chapterBeans.get(0));
                if (local != null && local.size() > 0) {
                    //找到到进度历史章节在列表中的索引
                    int historyIndex = -1;
                    int localSize = chapterBeans.size();
                    if (chapterBeans.get(localSize - 1).mIndex >= local.get(0).mIndex) {
                        for (int i = 0; i < chapterBeans.size(); i++) {
                            if (chapterBeans.get(i).mIndex == local.get(0).mIndex) {
                                historyIndex = i;
                                PlayController.getInstance().playBookAt(bookBean, chapterBeans, historyIndex, local.get(0).mProgress, isDownload);
                                pendingChapter = null;
                                break;
                            }
                        }
                    } else {
                        loadChapters(false);
                        pendingChapter = local.get(0); //下拉到对应位置
                    }

                } else {
                    List<RecentBean> list = RecentDataManager.getInstance().queryRecent(chapterBeans.get(0).mBookId);
                    if (list != null && !list.isEmpty()) {
                        // 加载历史播放记录
                        RecentBean recent0 = list.get(0);
                        if (recent0  != null) {
                            // recent0.index is a position in chapterBeans: index 45 with 30 loaded
                            // requests the next page and makes a pending chapter with mIndex 46,
                            // while index 10 plays position 10 at once.
                            if (chapterBeans.size() <= recent0.index) {
                                loadChapters(false);
                                if (pendingChapter == null) {
                                    pendingChapter = new ChapterBean();
                                }
                                // mIndex counts from 1, so the chapter at position index has index + 1.
                                pendingChapter.mIndex = recent0.index + 1;
                                pendingChapter.mProgress = recent0.progress;
                            } else {
                                PlayController.getInstance().playBookAt(bookBean, chapterBeans, recent0.index, recent0.progress, isDownload);
                                pendingChapter = null;
                            }
                        }
                    } else {
                        PlayController.getInstance().playBookAt(bookBean, chapterBeans, 0, 0 ,isDownload);
                    }
                }
            }
        } else{
            // A current chapter with an empty list reaches neither branch, so nothing plays.
            if(currentSong==null&&chapterBeans!=null&&chapterBeans.size()>0){
                PlayController.getInstance().playBookAt(bookBean, chapterBeans, 0, 0,isDownload);
                pendingChapter = null;
            }
        }
    }

    /**
     * Play-all in downloaded mode resumes at playIndex. When it is valid and the player is playing
     * or buffering that same chapter, compared by mIndex, the list restarts at 0 and playIndex
     * becomes 0. Otherwise the chapter plays at its stored progress. A playIndex out of range,
     * such as -1, starts the first chapter from 0. An empty list does nothing.
     */
    private void playDownloadAll() {

        List<ChapterBean> chapterBeanList = chapterBeans;

        if (chapterBeanList != null && !chapterBeanList.isEmpty()) {
            int index = playIndex;

            if(index>=0&&index<chapterBeanList.size()){

                ChapterBean chapterBean = chapterBeanList.get(index);
                ChapterBean currentSong = TingShuPlayHelper.getInstance().getCurrentChapter();
                if (currentSong != null && chapterBeanList.size() > 0) {

                    KwLog.logInfo("ChapterListFragment","onclickPlayAllDownload "+currentSong +"playIndex:"+index);
                    PlayProxy.Status state = RecentDataManager.getInstance().getStatus();
                    if (state == PlayProxy.Status.PLAYING || state == PlayProxy.Status.BUFFERING) {
                        if(chapterBean.mIndex == currentSong.mIndex){
                            playIndex = 0;
                            PlayController.getInstance().playBookAt(bookBean, chapterBeanList, 0, 0, isDownload);
                        }else{
                            PlayController.getInstance().playBookAt(bookBean, chapterBeanList, index,
                                    chapterBean.mProgress, isDownload);
                        }

                    } else {
                        PlayController.getInstance().playBookAt(bookBean, chapterBeanList, index, chapterBean.mProgress, isDownload);
                    }
                }else if(currentSong == null && chapterBeanList.size()>0){
                    PlayController.getInstance().playBookAt(bookBean, chapterBeanList, index, chapterBean.mProgress, isDownload);
                }
            }else{
                playIndex = 0;
                PlayController.getInstance().playBookAt(bookBean, chapterBeanList, 0, 0, isDownload);
            }
        }
    }


    /**
     * A non-null list is appended to chapterBeans by the mode's helper, which also copies saved
     * progress and sets the play text; null only re-applies progress to the held chapters. Only
     * updateAdapter pushes the whole list to the adapter, which player callbacks skip.
     */
    private void updateChapterBeans(List<ChapterBean> list,boolean updateAdapter) {
        if(isDownload){
            updateStateDownload(list);
        }else{
            updateStateNormal(list);
        }
        if(updateAdapter){
            chapterAdapter.setChapters(chapterBeans);
        }


    }




    private void onChapterListLoaded(ChapterListInfo listInfo, List<ChapterBean> list) {
        // Results that arrive before initView has created the adapter are dropped.
        if (chapterAdapter == null) return;
        downloadStateHelper.hideState();
        refreshLayout.setRefreshing(true);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore(true);
        refreshLayout.setLoadMoreEnabled(true);
        // Compares the total with the count after appending: a total of 95 with 60 held and 30 new
        // gives 95 > 90, so more remains; with 90 held and 5 new, loading stops.
        if (listInfo.getTotal() > chapterBeans.size() + list.size()) {
            refreshLayout.setHasMore(true);
        } else {
            refreshLayout.setRefreshing(false);
            refreshLayout.setHasMore(false);
        }
        // Stored before the merge so that loadChapters and onReadyPlay use the new total.
        chapterListInfo = listInfo;

        updateChapterBeans(list,true);

        int position = -1;
        // A pending resume is looked up by mIndex. Found at a position above 0, it plays with the
        // saved progress and is cleared; otherwise another page is requested and the search runs
        // again when that page arrives.
        if (pendingChapter != null && chapterBeans.size() > 0) {
            for (int i = 0; i < chapterBeans.size(); i++) {
                if (chapterBeans.get(i).mIndex == pendingChapter.mIndex) {
                    position = i;
                    break;
                }
            }
            if (position > 0) {
                PlayController.getInstance().playBookAt(bookBean, chapterBeans, position, pendingChapter.mProgress, isDownload);
                pendingChapter = null;
            } else {
                loadChapters(false);
            }

        }

        if (pendingIndex > 0 && chapterBeans.size() > pendingIndex) {
            PlayController.getInstance().playBookAt(bookBean, chapterBeans, pendingIndex, 0, isDownload);
            pendingIndex = -1;
        }

        // An empty list after the merge replaces the rows with the no-data state.
        if(chapterBeans.isEmpty()){
            downloadStateHelper.showNoData();
        }
    }



    /**
     * Loads the saved chapters of the book, taken from the new page or from the held list when
     * list is null, and its recent records (book id -1 if both are empty). It sets the play text,
     * appends the page, then copies progress by mRid from every saved chapter, or only from the
     * first recent record when nothing is saved.
     */
    private void updateStateNormal(List<ChapterBean> list) {
        long bookId = -1;
        List<ChapterBean> queryList = null;
        if(list!=null&&list.size()>0){
            bookId = list.get(0).mBookId;
            queryList = RecentDataManager.getInstance().queryChaptersOfBook(list.get(0));
        }else if(chapterBeans!=null&&chapterBeans.size()>0){
            bookId = chapterBeans.get(0).mBookId;
            queryList =RecentDataManager.getInstance().queryChaptersOfBook(chapterBeans.get(0));
        }
        //和历史播放章节比较
        List<RecentBean> recentList = RecentDataManager.getInstance().queryRecent(bookId);
        //如果该专辑所有章节有进度条：
        if (queryList != null && queryList.size() > 0) {
            PlayProxy.Status state = RecentDataManager.getInstance().getStatus();
            //如果是当前正在播放的
            if ((state == PlayProxy.Status.PLAYING || state == PlayProxy.Status.BUFFERING) && queryList.get(0).mBookId == TingShuPlayHelper.getInstance().getCurrentChapter().mBookId) {
                //播放全部
                playStateText.setText(R.string.play_all_text);
            } else {
                //否则是继续播放, 判断是第一次进入当前页面，还是点击了播放全部
                KwLog.logInfo("ChapterListFragment","继续播放 isFirstEnter:"+firstEnter+",state:"+state);
                // The first entry always shows the continue text; later updates show it only while
                // paused and otherwise show play-all.
                if (firstEnter) {
                    playStateText.setText("继续播放：" + queryList.get(0).mName);
                } else {
                    if (state == PlayProxy.Status.PAUSE) {
                        String songName = queryList.get(0).mName;
                        playStateText.setText("继续播放：" + songName);
                    } else {
                        playStateText.setText(R.string.play_all_text);
                    }
                }
                firstEnter = false;
            }
        } else if (recentList != null && recentList.size() > 0) {

            PlayProxy.Status state = RecentDataManager.getInstance().getStatus();
            if ((state == PlayProxy.Status.PLAYING || state == PlayProxy.Status.BUFFERING) && recentList.get(0).bookId == TingShuPlayHelper.getInstance().getCurrentChapter().mBookId) {
                //播放全部
                playStateText.setText(R.string.play_all_text);
            } else {
                playStateText.setText("继续播放：" + (recentList.get(0)).chapterName);
            }
        }

        if (null != list) {
            chapterBeans.addAll(list);
        }

        // Every saved chapter is checked against every held chapter, so 20 saved and 300 loaded
        // cost 6000 comparisons; progress is written into the held objects.
        if (null != queryList && queryList.size() != 0) {
            for (int i = 0; i < queryList.size(); i++) {
                for (int j = 0; j < chapterBeans.size(); j++) {
                    ChapterBean chapter = chapterBeans.get(j);
                    if (chapter.mRid == queryList.get(i).mRid) {
                        chapter.mProgress = queryList.get(i).mProgress;
                        chapterBeans.set(j, chapter);
                    }
                }
            }
        } else if (recentList != null && recentList.size() > 0) {
            for (int i = 0; i < chapterBeans.size(); i++) {
                ChapterBean chapter = chapterBeans.get(i);
                if (chapter.mRid == recentList.get(0).chapterId) {
                    chapter.mProgress = recentList.get(0).progress;
                    chapterBeans.set(i, chapter);
                }

            }
        }
    }

    /**
     * The download counterpart of updateStateNormal: it appends the page first, then copies saved
     * progress and fixes playIndex, and finally sets the play text from playIndex.
     */
    private void updateStateDownload(List<ChapterBean> list) {
        long bookId = -1;
        List<ChapterBean> queryList = null;
        if (list != null && list.size() > 0) {
            bookId = list.get(0).mBookId;
            queryList = RecentDataManager.getInstance().queryChaptersOfBook(list.get(0));
        } else if (chapterBeans != null && chapterBeans.size() > 0) {
            bookId = chapterBeans.get(0).mBookId;
            queryList = RecentDataManager.getInstance().queryChaptersOfBook(chapterBeans.get(0));
        }

        List<RecentBean> recentList = RecentDataManager.getInstance().queryRecent(bookId);

        if(null!=list) {
            chapterBeans.addAll(list);
        }

        if (queryList != null && !queryList.isEmpty()) {
            for (int i = 0; i < queryList.size(); i++) {
                for (int j = 0; j < chapterBeans.size(); j++) {
                    ChapterBean chapter = chapterBeans.get(j);
                    if (chapter.mRid == queryList.get(i).mRid) {
                        // Only the first match sets playIndex, scanning saved chapters in query
                        // order, so later matches change progress but not the resume position.
                        if(-1==playIndex){
                            playIndex = j;
                        }
                        chapter.mProgress = queryList.get(i).mProgress;
                        chapterBeans.set(j, chapter);
                    }
                }
            }
        }

        // A null list means a player callback, so playIndex moves to the current chapter when its
        // mRid is in the list.
        if (list == null) {
            ChapterBean currentSong = TingShuPlayHelper.getInstance().getCurrentChapter();
            if (currentSong != null && chapterBeans.size() > 0) {

                for (int i = 0; i < chapterBeans.size(); i++) {
                    if (chapterBeans.get(i).mRid == currentSong.mRid) {
                        playIndex = i;
                        break;
                    }
                }
                PlayProxy.Status sta = RecentDataManager.getInstance().getStatus();
                if (sta == PlayProxy.Status.PLAYING || sta == PlayProxy.Status.BUFFERING) {
                    playStateText.setText(R.string.play_all_text);
                } else {
                    if (playIndex >= 0 && playIndex < chapterBeans.size()) {
                        playStateText.setText("继续播放：" + chapterBeans.get(playIndex).mName);
                    } else {
                        KwLog.logError(TAG, "updateChapterBeansProgressDownload downloadPlayIndex:" + playIndex);
                    }
                }
            }
        }
        // The first recent record fills progress only when the book has no saved chapters.
        if ((queryList == null || queryList.size() == 0) && (recentList != null && recentList.size() > 0)) {
            for (int i = 0; i < chapterBeans.size(); i++) {
                ChapterBean chapter = chapterBeans.get(i);
                if (chapter.mRid == recentList.get(0).chapterId) {
                    chapter.mProgress = recentList.get(0).progress;
                    chapterBeans.set(i, chapter);
                }
            }
        }

        // Decides the final text and overrides the text set above: play-all while the playIndex
        // chapter is the one playing or buffering (same mIndex), continue with its name otherwise,
        // and play-all when playIndex is out of range.
        if (playIndex >= 0 && null != chapterBeans && !chapterBeans.isEmpty() && playIndex < chapterBeans.size()) {
            PlayProxy.Status sta = RecentDataManager.getInstance().getStatus();
            if ((sta == PlayProxy.Status.PLAYING || sta == PlayProxy.Status.BUFFERING) && chapterBeans.get(playIndex).mIndex == TingShuPlayHelper.getInstance().getCurrentChapter().mIndex) {
                playStateText.setText(R.string.play_all_text);
            } else {
                playStateText.setText("继续播放：" + chapterBeans.get(playIndex).mName);
            }
        } else {
            playStateText.setText(R.string.play_all_text);
        }
    }

    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    @Override
    public void onError(int errorCode) {
        // A first-page failure replaces the list with a state view: code 2 shows the network
        // error, 3 the no-data view and any other code the server error. A load-more failure turns
        // off load-more and shows a toast.
        if (page == 0) {
            refreshLayout.setRefreshing(false);
            if (errorCode == 2) {
                downloadStateHelper.showNetworkError();
            } else if (errorCode == 3) {
                downloadStateHelper.showNoData();
            } else {
                downloadStateHelper.showServerError();
            }
        } else{
            refreshLayout.setLoadMoreEnabled(false);
            ToastUtils.postToastForced("网络异常");
        }
    }

    @Override
    public void onRetry() {
        // Only online lists can be retried; in downloaded mode the retry does nothing.
        if(!isDownload){
            downloadStateHelper.showLoading();
            loadChapters(true);
        }
    }


    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        // The presenter is attached before the first load because loadChapters calls it directly.
        presenter.attachView(this);
        loadChapters(true);
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisible) {
        super.onUserVisibleChanged(isVisible);
        // Visible uses the deep text colour and hidden the shallow one; the whole list is then
        // redrawn so rows can follow.
        if (isVisible) {
            ViewUtils2.setTextColor(
                    SkinManager.getInstance().getSkinColor(R.color.deep_text), playStateText);
        } else {
            ViewUtils2.setTextColor(
                    SkinManager.getInstance().getSkinColor(R.color.shallow_text), playStateText);
        }
        if (chapterAdapter != null) {
            chapterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onPageChanged(int index) {
        // Plays the given index from 0 only when the book is set and the index lies inside the
        // list; index 5 with 3 chapters is ignored.
        if (!(bookBean == null || chapterBeans == null || index < 0 || chapterBeans.size() <= index)) {
            PlayController.getInstance().playBookAt(bookBean, chapterBeans, index, 0, isDownload);
        }
    }
    /**
     * Updates lastChapter's progress in place from the book's saved chapter with the same mRid,
     * or, when the book has no saved chapters, from the first recent record if its chapterId
     * matches.
     */
    private void refreshLastChapterProgress() {
        if (null != lastChapter && null != chapterBeans && chapterBeans.size() > 0) {
            long bookId = chapterBeans.get(0).mBookId;
            List<ChapterBean> queryList = RecentDataManager.getInstance().queryChaptersOfBook(chapterBeans.get(0));
            if (null != queryList && queryList.size() != 0) {
                for (int i = 0; i < queryList.size(); i++) {
                    if (lastChapter.mRid == queryList.get(i).mRid) {
                        lastChapter.mProgress = queryList.get(i).mProgress;
                        break;
                    }
                }
            } else {
                List<RecentBean> recentList = RecentDataManager.getInstance().queryRecent(bookId);
                if (recentList != null && recentList.size() > 0 && lastChapter.mRid == recentList.get(0).chapterId) {
                    lastChapter.mProgress = recentList.get(0).progress;
                }
            }
        }
    }
}
