/*
 * Shows a grid of recommended song lists and lets the user open a list or start playing it from
 * its quick-play button. onCreate reads the arguments: a scheme payload can supply keyTag, and
 * otherwise the bundle can supply a title and a ready-made list. onViewCreated creates the
 * adapter, wires the grid, the click handlers and a StateView whose retry runs loadList. On first
 * visibility the presenter is attached, and then either the passed list is shown or the presenter
 * is asked for tagged or hot lists. Results come back through onSuccess, onError, onFinish and
 * onMusicItems, and reportPageIn and reportPageOut bracket the visible time through pageStartTime.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.adapter.RecommendSongListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.open.SearchApi;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import skin.SkinManager;

import app.screen.DecorationFactory;
import app.screen.GridLayoutFactory;

import app.callback3.SongListWithItemCallback;

import app.presenter.SongListPresenter;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import app.log.LogReporter;

import app.xpm.XpmManager;

import app.auto.ServiceLocator;

import app.manager.ServiceHub;

import prefs.PreferenceHelper;

import decoration.GridSpaceDecoration;

import recycler.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推荐歌单展示界面
 *
 */
public class RecommendFragment extends BaseMvpFragment<SongListWithItemCallback, SongListPresenter> implements SongListWithItemCallback {
    /**
     * Set from the scheme payload's key_tag. When it is non-empty it selects the tagged request
     * and becomes the heading in place of title.
     */
    private String                  keyTag;// 列表推荐标签
    /**
     * Starts as an empty string rather than null, so the heading fallback and the source path
     * label can use it directly. The Title argument replaces it when present.
     */
    private String                  title = "";// 列表标题
    /**
     * The list passed in the arguments. When it has items, loading shows it directly and no
     * request is made.
     */
    private List<SongListInfo>      recommendList;// 列表歌单对象
    private RecyclerView            recyclerView;
    private RecommendSongListAdapter recommendAdapter;
    /**
     * Created at the end of onViewCreated. Callbacks that run before that skip their state changes
     * through null checks.
     */
    private StateView stateView;

    /**
     * The content layout is chosen once, at construction, from the orientation at that moment.
     */
    public RecommendFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        if(ScreenUtils.isPortraitMode()){
            setContentLayoutRes(R.layout.fragment_recommend_detail_ver);
        }else {
            setContentLayoutRes(R.layout.fragment_recommend_detail);
        }
    }

    /**
     * Sets up the grid, heading, theme and source path for a newly created view. onViewCreated
     * calls it before the adapter is attached to the RecyclerView.
     */
    private void setupViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycle_view);
        // The portrait flag decides both the grid manager built by the factory and which spacing
        // decoration is added below.
        boolean portrait = ScreenUtils.resolvePortrait(true, KwApp.getInstance());
        GridLayoutManager layoutManager = GridLayoutFactory.createAdaptiveGridManager(getActivity(), portrait);
        recyclerView.setLayoutManager(layoutManager);
        if(portrait){
            recyclerView.addItemDecoration(new GridSpaceDecoration
                    (KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.x40), 0));
        }else {
            recyclerView.addItemDecoration(DecorationFactory.createDecorationFromRes(R.dimen.x21, R.dimen.x1));
        }
        // Scroll state changes are forwarded only for reporting and do not affect the list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.INSTANCE.report(2, "RECOMMEND_FRAGMENT", newState);
            }
        });

        // 设置列表标题
        AutoSplitTextView textTitle= rootView.findViewById(R.id.text_title);
        // The heading is keyTag first, then title, then the fixed default. For example, an empty
        // keyTag with an empty title gives the default text.
        if (textTitle!=null) {
            if (!StringUtils.isEmpty(keyTag)) {
                // 列表标题设置为keyTag
                textTitle.setText(keyTag);
            } else if (StringUtils.isEmpty(title)) {
                textTitle.setText("推荐歌单");
            } else {
                textTitle.setText(title);
            }
        }
        // Passes the skin's deep-mode flag into onUserVisibleChanged, which uses its argument to
        // pick the background and adapter theme, so the first render already matches the skin.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
        // Extends the inherited source path with two labels, the second built from title.
        // readArguments has already run in onCreate, so title is set by now, and an empty title
        // yields a label with only the suffix.
        SourceType sourceType = getSourceType();
        if (sourceType != null) {
            sourceType.appendChild("更多");
            sourceType.appendChild(title + "列表页");
        }
    }

    /**
     * The retry action of the StateView. It makes the same choice as loadFirstVisible but does not
     * attach the presenter again.
     */
    private void loadList() {
        if (recommendList != null && recommendList.size() > 0) {
            // 已有歌单列表时直接展示
            onSuccess(recommendList);
        } else {
            // 否则按keyTag请求
            requestRecommend();
        }
    }

    /**
     * The request is asynchronous, and its results return through this fragment's callback
     * methods.
     */
    private void requestRecommend() {
        if (!TextUtils.isEmpty(keyTag)) {
            // 请求相应type相关内容
            presenter.loadRecommendSongLists(keyTag);
        } else {
            // 请求热门推荐
            presenter.loadHotSongLists();
        }
    }

    /**
     * Called from onCreate. When parseSchemeParams returns true, the scheme payload is used and
     * Title and Recommend_List are ignored; otherwise each key overrides its default only when
     * present. Without arguments the method returns before the page-load reporter is obtained.
     */
    private void readArguments(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        if (!parseSchemeParams(savedInstanceState, bundle)) {
            // 如果可以获取到title的值，则更新
            if (bundle.containsKey("Title")) {
                title = (String) BundleUtils.get(bundle,"Title");
            }
            // 如果获得了歌单列表的值，则更新
            if (bundle.containsKey("Recommend_List")) {
                recommendList = (List<SongListInfo>) BundleUtils.get(bundle,"Recommend_List");
            }
        }
        getPageLoadReporter(savedInstanceState);
    }

    /**
     * The flag chooses the theme here: true selects the deep background color and the adapter's
     * dark theme. The adapter and stateView are null-checked because setupViews calls this before
     * the StateView exists.
     */
    @Override
    protected void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(visible ? R.color.deep_background : R.color.main_background_color), getRootView());
        // 刷新重新设置主题
        if (recommendAdapter != null) {
            recommendAdapter.setDarkTheme(visible);
        }
        if (stateView != null) {
            stateView.refreshColors();
        }
        ServiceLocator.INSTANCE.getThemeManager().applyTheme(this, visible);
    }

    /**
     * Attaches this fragment as the presenter's view before deciding between showing the passed
     * list and requesting one.
     */
    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        presenter.attachView(this);
        if (recommendList != null && recommendList.size() > 0) {
            onSuccess(recommendList);
        } else {
            requestRecommend();
        }
    }

    /**
     * When the adapter is empty, the full-page state shows the error: 3 shows no data, 2 a network
     * error and any other code a server error. When items are already shown, or the adapter is
     * null, only a toast is shown and the list stays.
     */
    @Override
    public void onError(int err) {
        if (stateView == null) {
            return;
        }
        stateView.hideState();
        if (recommendAdapter != null && recommendAdapter.getItemCount() <=0) {
            if (err == 3) {
                stateView.showNoData();
            } else if (err == 2) {
                stateView.showNetworkError();
            } else {
                stateView.showServerError();
            }
        } else {
            showErrorToast(err);
        }
    }


    @Override
    protected SongListPresenter createPresenter() {
        return new SongListPresenter();
    }

    /**
     * Shows the loading state. A later onSuccess or onError hides it, as both call hideState.
     */
    @Override
    public void onFinish() {
        if (stateView != null) {
            stateView.showLoading();
        }
    }

    /**
     * optString returns an empty string when key_tag is missing, and that empty keyTag then
     * selects the hot-list request.
     */
    @Override
    protected void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject jsonObject) {
        super.onSchemeParamsParsed(savedInstanceState, jsonObject);
        keyTag = jsonObject.optString("key_tag");
    }

    /**
     * Reports leaving the page with the time elapsed since reportPageIn, measured with
     * elapsedRealtime. For example, a start at 10000 ms and an exit at 25000 ms report 15000. The
     * saved current page is cleared even when there is no page name.
     */
    @Override
    protected void reportPageOut() {
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String source = sourceType != null ? sourceType.generatePath(true) : null;
            String code = getPageCode();
            long cur = SystemClock.elapsedRealtime();
            LogReporter.reportPageExt(PageLogExt.LogType.PageOut, source, code, "","" , cur - pageStartTime, getUrlSchemeKey());
        }
        LogReporter.saveCurrentPage(null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
    }

    /**
     * Releases the adapter created by the most recent onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(recommendAdapter!=null){
            recommendAdapter.release();
        }
    }

@Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Hides any state overlay, then hands a non-empty result to the adapter; a null or empty
     * result leaves the current items unchanged. The page-load report is sent in every case,
     * including when the adapter is missing.
     */
    @Override
    public void onSuccess(List<SongListInfo> songListInfos) {
        if(stateView != null) {
            stateView.hideState();
        }
        if(recommendAdapter == null) {
            KwLog.logError("RecommendFragment", "onSuccess recommendAdapter is null");
        } else {
            if(songListInfos != null && songListInfos.size() >0) {
                recommendAdapter.setSongs(songListInfos);
            }
        }
        reportPageLoad("SONGLIST_RECOMMEND");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Created before the base view setup and setupViews, so the theme call inside setupViews
        // already reaches the adapter.
        recommendAdapter = new RecommendSongListAdapter(this);
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        // If playback already comes from this list, the quick-play button pauses while playing or
        // buffering and continues otherwise. For any other list it loads the list's music, which
        // is played through onMusicItems. Each branch reports the click with the same extras and
        // an action of PAUSE or PLAY.
        recommendAdapter.setClickListener(new RecommendSongListAdapter.OnSongPlayClickListener() {
            @Override
            public void onSongPlayClick(int type) {
                // The callback argument is used as the adapter position.
                SongListInfo songListInfo = recommendAdapter.getItem(type);
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                if (songListInfo != null && songListInfo.getName() != null) {
                    sourceType.appendChild(songListInfo.getName());
                }
                // Asks the player state manager whether the current playback came from this list's
                // id.
                if (PlayerStateManager.getInstance().isPreplayFrom(songListInfo.getId())) {
                    // Marks the touchscreen as the play source before pausing or continuing.
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    if (ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.PLAYING|| ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.BUFFERING) {
                        ServiceHub.getPlayerEvents().pause();
                        sourceType.appendChild("快捷播放按钮");
                        Map<String, String> extras = new HashMap<>();
                        extras.put("EVENT_NAME", "click_HeadListHome_Play");
                        extras.put("page_id", getPageCode());
                        extras.put("elem_id", String.valueOf(songListInfo.getId()));
                        extras.put("elem_name", SourceType.makeNoEmptyStr(songListInfo.getName()));
                        extras.put("list_class", songListInfo.getListClass());
                        LogReporter.reportKeyValueExtras(sourceType.generatePath(true), "PAUSE", extras);
                    } else {
                        PlayController.getInstance().continuePlay(1, ContinuePlayFrom.RECOMMEND_FRG);
                        sourceType.appendChild("快捷播放按钮");
                        Map<String, String> extras = new HashMap<>();
                        extras.put("EVENT_NAME", "click_HeadListHome_Play");
                        extras.put("page_id", getPageCode());
                        extras.put("elem_id", String.valueOf(songListInfo.getId()));
                        extras.put("elem_name", SourceType.makeNoEmptyStr(songListInfo.getName()));
                        extras.put("list_class", songListInfo.getListClass());
                        LogReporter.reportKeyValueExtras(sourceType.generatePath(true), "PLAY", extras);
                    }
                } else {
                    sourceType.appendChild("快捷播放按钮");
                    Map<String, String> extras = new HashMap<>();
                    extras.put("EVENT_NAME", "click_HeadListHome_Play");
                    extras.put("page_id", getPageCode());
                    extras.put("elem_id", String.valueOf(songListInfo.getId()));
                    extras.put("elem_name", SourceType.makeNoEmptyStr(songListInfo.getName()));
                    extras.put("list_class", songListInfo.getListClass());
                    LogReporter.reportKeyValueExtras(sourceType.generatePath(true), "PLAY", extras);
                    //播放
                    presenter.loadItemMusic(songListInfo, 0, sourceType);
                }
            }
        });

        // Opening a list navigates to the detail fragment with the list, its name as the title and
        // the source path extended by that name. An item without a name is only logged, but the
        // click is still reported.
        recommendAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                if(adapter.getItem(position) instanceof SongListInfo){
                    SongListInfo songListInfo = (SongListInfo) adapter.getItem(position);

                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                    if (songListInfo != null && songListInfo.getName() != null) {
                        sourceType.appendChild(songListInfo.getName());
                        FragmentNavigator.navigate(SongListDetailFragment.class, BundleUtils.builder()
                                .put("songlist", songListInfo)
                                .withTitle(songListInfo.getName())
                                .withSourceType(sourceType)
                                .build());
                    } else {
                        KwLog.logWarn("RecommendFragment", StringUtils.format(" onItemClick item:%s ", songListInfo));
                    }
                    Map<String, String> extras = new HashMap<>();
                    extras.put("EVENT_NAME", "click_HeadListHome_HeadList");
                    extras.put("page_id", getPageCode());
                    extras.put("elem_id", String.valueOf(songListInfo.getId()));
                    extras.put("elem_name", SourceType.makeNoEmptyStr(songListInfo.getName()));
                    extras.put("list_class", songListInfo.getListClass());
                    LogReporter.reportKeyValueExtras(sourceType.generatePath(true), "OPEN_PAGE", extras);
                }

            }
        });
        // The adapter is attached only after both listeners are set, and the StateView is created
        // last with loadList as its retry action.
        recyclerView.setAdapter(recommendAdapter);
        onRecyclerViewCreated(recyclerView);
        stateView = new StateView(view, () -> loadList());
        // Only in landscape is the view helper created, and it receives this page's source path.
        if(!ScreenUtils.isPortraitMode()){
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }
    }

    @Override
    public String getPageCode() {
        return "MusicListHomeTab";
    }

    /**
     * Replaces the play queue with the loaded music starting at index 0, then stores appointItem's
     * id as a string under key_pre_play_list_from in appconfig.
     */
    @Override
    public void onMusicItems(List<Music> items, BaseQukuItem appointItem) {
        PlayController.getInstance().replaceAndPlay(items, 0);
        // 记录歌单ID
        PreferenceHelper.put("appconfig", "key_pre_play_list_from", "" + appointItem.getId(), true);
    }

    /**
     * Clears the search keyword for this page code. When a page name exists it reports entry with
     * a duration of -1 and saves the source as the current page. The start time that reportPageOut
     * subtracts from is recorded in every case.
     */
    @Override
    protected void reportPageIn() {
        SearchApi.removeKeyword(getPageCode());
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String source = null;
            if (sourceType != null) {
                source = sourceType.generatePath(true);
            }
            LogReporter.reportPageExt(PageLogExt.LogType.PageIn, source, getPageCode(), "", "",-1L, getUrlSchemeKey());

            LogReporter.saveCurrentPage(source);
        }
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.savePageShowTime(pageStartTime);

    }
}
