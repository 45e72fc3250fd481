/*
 * Shows the recently played audiobook list and plays, pauses or opens the entries in it.
 * RecentDataManager supplies the list, and reloadRecentList pushes it into RecentBookAdapter when
 * the view is created, after a successful delete and on qualifying player state changes. Tapping
 * play on the book TingShuPlayHelper currently holds toggles pause and resume. Any other book
 * plays from its cached chapters; when none are cached, the presenter loads one chapter page and
 * answers in onChapterListInfo through pendingBook and pendingRecent. The presenter view is
 * attached in loadFirstVisible, and the player listener is registered from onViewCreated until
 * onDestroyView.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.adapter.RecentBookAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateHelper;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import app.xpm.XpmManager;
import app.callback3.CallbackUtil;
import app.callback3.ChapterListCallback;
import app.callback3.StateListener;
import app.presenter.ChapterListPresenter;

import recent.RecentDataManager;

import appdata.RecentDataCallback;

import skin.SkinManager;

import navigation.FragmentNavigator;

import decoration.SpaceItemDecoration;

import dispatch.TaskDispatcher;

import java.util.ArrayList;
import java.util.List;

public class RecentChangTingFragment extends BaseMvpFragment<ChapterListCallback, ChapterListPresenter> implements ChapterListCallback, StateView.RetryListener, StateListener {

    private TextView playStateView;
    private TextView operationTextView;
    private TextView operationIconView;
    private RecyclerView recycleView;
    private CommonRefreshLayout refreshLayout;
    private RecentBookAdapter recentAdapter;
    /**
     * Replaced as a whole by reloadRecentList with whatever RecentDataManager returns, so it can
     * be null after the first reload.
     */
    private List<RecentBean> recentList = new ArrayList<>();
    private CommonScrollBar scrollBar;

    /**
     * Created in initViews; onUserVisibleChanged null-checks it because it can be called before
     * the views exist.
     */
    protected StateView listHelper = null;
    /**
     * Chapters per presenter request; it also turns a chapter index into the page number that
     * holds that chapter.
     */
    private int pageSize = 30;

    public RecentChangTingFragment() {
        // The layout is picked once, at construction, from the screen orientation.
        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutRes(R.layout.fragment_recent_changting_ver);
        } else {
            setContentLayoutRes(R.layout.fragment_recent_changting);
        }
    }

    private void bindScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }

    private void loadBookData(BookBean bookBean, int page, int size) {
        KwLog.logInfo("RecentChangTingFragment", "loadData bookBean:" + bookBean.toString());
        presenter.loadChapters(bookBean, page, size, false);
    }

    private void initViews(View view) {
        playStateView = view.findViewById(R.id.text_play_state);
        operationTextView = view.findViewById(R.id.text_operation);
        operationIconView = view.findViewById(R.id.iv_operation);

        listHelper = new StateView(view, this);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);

        recycleView = view.findViewById(R.id.recycle_view);
        // A single-column grid, so each recent book takes a full row, separated by x1 spacing.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, 1, false);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        recycleView.setLayoutManager(layoutManager);
        recycleView.addItemDecoration(spaceItemDecoration);
        recentAdapter = new RecentBookAdapter(this, getContext());
        recycleView.setAdapter(recentAdapter);
        onRecyclerViewCreated(recycleView);
        final String source = "CHANGTING_RECENT";
        // Forwards each scroll state to the host's visibility listener when one is set, and
        // reports every state change under the CHANGTING_RECENT source.
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (visibleListener != null) {
                    visibleListener.onScrollStateChanged(newState);
                }
                XpmManager.INSTANCE.report(2, source, newState);
            }
        });
        recentAdapter.setPlayListener(new RecentBookAdapter.OnBookPlayListener() {
            @Override
            public void onPlay(RecentBookAdapter adapter, int position) {
                RecentBean bean = adapter.getItem(position);
                BookBean bookBean = TingShuPlayHelper.getInstance().getCurrentBook();
                // Books are matched by id only, so a row that belongs to the book already loaded
                // in the player toggles playback instead of restarting it.
                if (bean != null && bookBean != null && bean.bookId == bookBean.mBookId) {
                    // A playing book is paused and the action is reported as a touchscreen action;
                    // any other status resumes through continuePlayFrom.
                    if (TingShuPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING) {
                        KwCarPlay.reportPlayFrom(PlayFrom.TOUCHSCREEN);
                        TingShuPlayHelper.getInstance().pause3();
                    } else {
                        TingShuPlayHelper.getInstance().continuePlayFrom("RecentChangTingFragment");
                    }
                } else if (bean != null) {
                    KwCarPlay.reportPlayFrom(PlayFrom.TOUCHSCREEN);
                    List<ChapterBean> chapterBeans = RecentDataManager.getInstance().getChapterList(bean.bookId);
                    if (chapterBeans != null && chapterBeans.size() > 0) {
                        BookBean book = RecentDataManager.getInstance().toBookBean(bean);
                        PlayController.getInstance().playBookWithProgress(book, chapterBeans, bean.index, bean.progress);
                    } else {
                        // No cached chapters: load the page holding the last played chapter
                        pendingBook = RecentDataManager.getInstance().toBookBean(bean);
                        pendingRecent = bean;
                        // The page is the chapter index divided by pageSize: for example index 45
                        // with 30 per page gives page 1, which covers chapters 30 to 59, and the
                        // result arrives in onChapterListInfo.
                        loadBookData(pendingBook, (int) Math.floor(bean.index / pageSize), pageSize);
                    }
                }
            }
        });
        recentAdapter.setChapterListener(new RecentBookAdapter.OnBookChapterClickListener() {
            @Override
            public void onChapterClick(RecentBookAdapter adapter, int position, int itemPos) {
                RecentBean bean = adapter.getItem(itemPos);
                // Only id, name and artist are copied into the BookBean that the album detail page
                // receives under the "bookBean" key.
                BookBean bookBean = new BookBean();
                bookBean.mBookId = bean.bookId;
                bookBean.mName = bean.bookName;
                bookBean.mArtist = bean.artist;
                String bookName = SourceType.makeNoEmptyStr(bookBean.mName);
                SourceType source = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(bookName);
                Bundle bundle = BaseKuwoFragment.buildArguments(bookName, source);
                bundle.putParcelable("bookBean", bookBean);
                FragmentNavigator.navigateTo(TingShuAlbumDetailFragment.class, bundle);
            }
        });
        recentAdapter.setDeleteListener(new RecentBookAdapter.OnBookDeleteListener() {
            @Override
            public void onDelete(RecentBookAdapter adapter, RecentBean bean) {
                RecentDataManager.getInstance().deleteRecent(bean, new RecentDataCallback() {
                    @Override
                    public void onSuccess(List<RecentBean> recentBeans, List<BookBean> bookBeans) {
                        // On success, the reload and the success toast run through a task posted
                        // to TaskDispatcher; on error, only a toast with the message is shown and
                        // the list is left as it is.
                        TaskDispatcher.getInstance().post(new TaskDispatcher.TaskCallback() {
                            @Override
                            public void call() {
                                reloadRecentList(false);
                                ToastUtils.postToastForced("删除成功");
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.postToastForced("删除失败：" + msg);
                    }
                });
            }
        });

        // 设置滚动条
        bindScrollBar();
        // Fills the list once from stored data; later fills come from deletes and from player
        // state changes.
        reloadRecentList(true);
        // Applies the text colours for the current skin mode right after the views exist.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    private void reloadRecentList(boolean isFirst) {
        recentList = RecentDataManager.getInstance().getRecentList();
        refreshListView();
    }

    private void refreshListView() {
        if (recentAdapter != null) {
            // A null or empty list still goes to the adapter so the old rows are cleared, and
            // StateView shows its no-data state instead.
            if (recentList == null || recentList.size() <= 0) {
                recentAdapter.setBooks(recentList);
                listHelper.showNoData();
            } else {
                listHelper.hideState();
                recentAdapter.setBooks(recentList);
            }
        }
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), playStateView, operationTextView, operationIconView);
        } else {
            ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), playStateView, operationTextView, operationIconView);
        }
        if (recentAdapter != null) {
            recentAdapter.notifyDataSetChanged();
        }
        if (listHelper != null) {
            listHelper.refreshColors();
        }
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onRetry() {

    }

    @Override
    protected void loadFirstVisible(@Nullable Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        // The presenter needs this fragment attached as its view before chapter results from
        // loadBookData can reach onChapterListInfo.
        presenter.attachView(this);
    }

    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ChapterListPresenter createPresenter() {
        return new ChapterListPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in onViewCreated, so a destroyed view no longer receives list
        // reloads.
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        PlayerStateManager.getInstance().addPlayerStateChangeListener(playerListener);
    }

    @Override
    public void onChapterListInfo(ChapterListInfo chapterListInfo) {
        // Plays the pending book only when the player reports content type 4; otherwise it only
        // logs, and pendingBook and pendingRecent stay set.
        if (PlayerStateManager.getInstance().getPlayerState().getContentType() == 4) {
            // 播放
            if (chapterListInfo != null && pendingRecent != null) {
                // Playback starts at the saved chapter index and progress of the tapped recent
                // entry, using the chapters the presenter just loaded.
                PlayController.getInstance().playBookWithProgress(pendingBook, chapterListInfo.getChapterBeans(), pendingRecent.index, pendingRecent.progress);
            }
            pendingRecent = null;
            pendingBook = null;
        } else {
            KwLog.logInfo("RecentChangTingFragment", "onSuccess getPlayerState:"+PlayerStateManager.getInstance().getPlayerState().getContentType());
        }
    }

    @Override
    public void onChaptersLoaded(ChapterListInfo chapterListInfo, List<ChapterBean> list) {
    }

    /**
     * Set by the play listener when no chapters are cached, and cleared once onChapterListInfo has
     * handled the load.
     */
    RecentBean pendingRecent = null;
    BookBean pendingBook = null;

    private PlayerStateManager.PlayerStateChangeListener playerListener = new PlayerStateManager.PlayerStateChangeListener() {
        @Override
        public void onStateChanged(PlayerState playerState) {
            PlayProxy.Status status = TingShuPlayHelper.getInstance().getPlayStatus();
            if (recentAdapter != null) {
                // The list is reloaded for PLAYING, PAUSE, STOP and INIT, so the play state and
                // last position shown in the rows follow the player; other statuses are ignored.
                if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.PAUSE
                        || status == PlayProxy.Status.STOP || status == PlayProxy.Status.INIT) {
                    reloadRecentList(false);
                }
            }
        }

        @Override
        public void onTypeChanged() {
            PlayerStateHelper.onPlayStop(this);
        }

        @Override
        public void onCoverChanged() {
            PlayerStateHelper.onPlayStart(this);
        }

        @Override
        public void onSeek(int i) {
            PlayerStateHelper.onPlayEvent(this, i);
        }
    };
}
