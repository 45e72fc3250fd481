/*
 * Builds the home recommendation tab. The presenter delivers recommended song lists to
 * showSongLists, which hands them to a pool thread. There, assembleClassifyList groups the lists
 * by category id into TabEntityView rows, and the finished rows go back to the main thread to be
 * placed in recommendListLayout. Category "2" fills the billboard container instead of a list row.
 * An extra "ad_banner" row is built with the others but is only attached once showFocusPicAds
 * delivers vertical banner ads. classifiedHolders is the shared set of live rows that theme
 * changes, player-state changes, page in/out and view teardown all reach through forEachHolder.
 * Page-in runs the popup ad and strong-login prompts through one DialogQueue, while taps open a
 * list and long presses play or pause it.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelLogHelper;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ThreadUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogQueue;
import cn.zenrevik.kwmusiccar.ui.fragment.RecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.TabEntityView;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.util.ActivityUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.RecommendSetting;
import cn.zenrevik.kwmusiccar.util.StrongLoginUtil;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateHelper;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.stronglogin.StrongLoginListener;
import cn.zenrevik.mod.stronglogin.StrongLoginManager;
import cn.zenrevik.open.SearchApi;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import ad.AdInfo;
import recycler.BaseAdapter;
import app.auto.ServiceLocator;
import app.cachepolicy.CacheManager;
import decoration.HorizontalSpaceDecoration;
import decoration.SpaceDecoration;
import event.EventBus;
import events.EventKeys;
import java.util.function.Consumer;
import kotlin.Unit;
import app.lifecycle.PlayingStateHolder;
import app.zenratro.ZenraTroStats;
import listener.AdListener;
import app.log.LogReporter;
import app.manager.ServiceHub;
import navigation.BundleUtils;
import navigation.FragmentNavigator;
import adpopup.AdPopupManager;
import prefs.PreferenceHelper;
import skin.SkinManager;
import state.LoginInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页的推荐tab,实现推荐的布局，接受数据，实现跳转
 */
public class HomeRecommendFragment extends BaseMvpFragment<HomeRecommendView, HomeRecommendPresenter>
        implements HomeRecommendView, StateView.RetryListener {

    private final static String TAG = "HomeRecommendFragment";

    /**
     * Category id whose lists fill billboardContainer as a row of at most four items instead of a
     * list row; it is also the only source of featuredSongLists for reportExposure.
     */
    private static final String BILLBOARD_KEY = "2";

    /**
     * Category id dropped after grouping whenever RecommendSetting.isOpenRecommend() is false, so
     * no row is created for it.
     */
    private static final String KEY_PRIVATE_RADIO = "1";
    /**
     * Key added after grouping. Its row holds a copy of the whole input list and has its title
     * hidden. Its holder is kept in adBannerHolder rather than in the rendered holders until ads
     * arrive.
     */
    private static final String KEY_AD = "ad_banner";

    /**
     * Created in onViewInflated with this fragment as retry listener; it shows the loading,
     * no-data, network-error and server-error states.
     */
    private StateView recommendTabHelper;
    private PersonalRecommendView homeBannerHelper;

    private LinearLayout recommendListLayout;
    /**
     * Category id to that category's items in server order. Being a LinkedHashMap, it keeps
     * first-seen category order, and that order decides row order on screen. It is rebuilt on
     * every assembly.
     */
    private Map<String, List<SongListInfo>> classifiedSongLists;
    /**
     * Category id to row title. A row whose title is empty is skipped, and openMoreList reads the
     * "more" page title from here.
     */
    private Map<String, String> classifiedTitles;
    /**
     * Holders of the rows currently rendered, replaced as a whole in showClassifyList, plus the ad
     * holder once ads arrive. It is null before the first render, which forEachHolder tolerates.
     */
    private Map<String, TabEntityView<SongListInfo>> classifiedHolders;
    private List<SongListInfo> songListItems;

    /**
     * Billboard title to its first four items at most; reportExposure reads only the first entry.
     */
    private Map<String, List<SongListInfo>> featuredSongLists;
    private FrameLayout billboardContainer;

    /**
     * Container of the ad row, built during assembly and moved into recommendListLayout by
     * showFocusPicAds.
     */
    private FrameLayout adBannerLayout;
    private TabEntityView<SongListInfo> adBannerHolder;
    private AdInfo popupAd;

    /**
     * True until the first reportPageOut; it decides whether reportPageIn checks the popup ad
     * cache before the strong-login prompt.
     */
    private boolean firstVisit = true;

    /**
     * Both the popup ad and the strong-login prompt are enqueued here, each with a key and a
     * handle whose onComplete lets the queue move on.
     */
    private DialogQueue dialogQueue = new DialogQueue(this);

    private View smallPlayView;
    private View bigPlayView;
    /**
     * One-shot flags that are cleared on first use and never set back, so each scroll report fires
     * at most once per fragment instance.
     */
    private boolean showReported = true;
    private boolean hideReported = true;

    /**
     * The same instance is registered in onViewInflated and unregistered in onDestroyView, so the
     * bus can match the pair.
     */
    AdListener emptyAdListener = new AdListener() {
        @Override
        public void onAdChanged() {

        }
    };

    /**
     * Fixed in the constructor from portrait mode. It later chooses span count (4 or 2), row width
     * and margins, decorations, and whether the landscape play cards exist.
     */
    private boolean isVerticalLayout = false;

    /**
     * The root layout must be chosen before inflation, so orientation is read once here and every
     * later branch uses the stored field.
     */
    public HomeRecommendFragment() {
        if (ScreenUtils.isPortraitMode()) {
            isVerticalLayout = true;
            setRootLayoutRes(R.layout.fragment_recommend_vertical);
        } else {
            isVerticalLayout = false;
            setRootLayoutRes(R.layout.fragment_recommend);
        }
    }

    /**
     * 对每个已创建的分类条目执行操作
     */
    private void forEachHolder(Consumer<TabEntityView<SongListInfo>> action) {
        if (action == null) {
            return;
        }

        // Theme, player and lifecycle callbacks can arrive before the first render; this early
        // return turns them into no-ops.
        if (classifiedHolders == null || classifiedHolders.isEmpty()) {
            return;
        }

        for (Map.Entry<String, TabEntityView<SongListInfo>> entry : classifiedHolders.entrySet()) {
            TabEntityView<SongListInfo> holder = entry.getValue();
            if (holder != null) {
                action.accept(holder);
            }
        }
    }

    private BaseAdapter.OnItemClickListener createItemClickListener() {
        return this::onItemClick;
    }

    private BaseAdapter.OnItemClickListener createItemLongClickListener() {
        return this::onItemLongClick;
    }

    /**
     * Captures the key and the row's full item list, so "more" shows every item of the category
     * even when the row itself is capped by maxCount.
     */
    private View.OnClickListener createMoreClickListener(final String key, final List<SongListInfo> data) {
        return v -> openMoreList(key, data, v);
    }

    /**
     * Grouping and inflating rows are kept off the main thread; assembleClassifyList posts its
     * result back itself.
     */
    private void renderSongLists(final KwList<SongListInfo> data) {
        KwThreadPool.execute(() -> assembleClassifyList(data));
    }

    /**
     * Offline, the shared flag is set as though the prompt had been shown. checkAndShow then skips
     * the prompt on later calls even after the network returns, since nothing in this class resets
     * the flag.
     */
    private void showStrongLoginDialog() {
        if (!NetworkUtils.isAvailable()) {
            StrongLoginUtil.isStrongLoginDialogShowed = true;
            return;
        }

        StrongLoginManager.getInstance().checkStrongLogin(new StrongLoginListener() {
            @Override
            public void onEnableChanged(boolean enabled) {
            }

            @Override
            public void handleResult(@NonNull LoginInfo info) {
                // The login check may answer on another thread; posting keeps the dialog work on
                // the main thread.
                ThreadUtils.runOnMainThread(() -> checkAndShow(info));
            }

            // Returns null typed as Unit because the lambda given to runOnMainThread must yield a
            // Unit.
            private Unit checkAndShow(LoginInfo info) {
                if (info.needStrongLogin() && !StrongLoginUtil.isStrongLoginDialogShowed) {
                    // tryShow passes onComplete to the login UI so the queue can advance when the
                    // prompt closes; dismiss has nothing to close here.
                    dialogQueue.enqueue("stronglogin", 2, false, new DialogQueue.DialogHandle() {
                        @Override
                        public boolean tryShow(Runnable onComplete) {
                            return StrongLoginUtil.showLoginUI2(getActivity(), 1, info, onComplete);
                        }

                        @Override
                        public void dismiss() {

                        }
                    });
                }
                return null;
            }
        });
    }

    /**
     * Runs once from onViewCreated. It reports inflate timing, then starts the fetch with false,
     * whereas onRetry passes true, and then runs the page-in logic for the first visit.
     */
    private void loadData() {
        reportPageLoadError("INFLATE_COST");
        presenter.fetchRecommend(false);
        reportPageIn();
    }

    /**
     * Tapping a list builds the source path root -> 歌单 -> category -> list name, opens
     * SongListDetailFragment with the item under "songlist", and logs OPEN_PAGE with the same
     * path. Items that are not SongListInfo are ignored.
     */
    private void onItemClick(BaseAdapter adapter, int position) {
        if (adapter.getItem(position) instanceof SongListInfo) {
            SongListInfo item = (SongListInfo) adapter.getItem(position);

            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            sourceType.appendChild("歌单");
            sourceType.appendChild(SourceType.makeNoEmptyStr(item.getCategoryName()));
            sourceType.appendChild(SourceType.makeNoEmptyStr(item.getName()));

            FragmentNavigator.navigate(SongListDetailFragment.class,
                    BundleUtils.builder()
                            .setTitle(item.getName())
                            .setSourceType(sourceType)
                            .putSerializable("songlist", item)
                            .build()
            );

            Map<String, String> extra = new HashMap<>();
            extra.put("EVENT_NAME", "click_Home_HeadListModel");
            extra.put("page_id", getPageCode());
            extra.put("elem_id", String.valueOf(item.getId()));
            extra.put("elem_name", SourceType.makeNoEmptyStr(item.getName()));
            extra.put("list_class", item.getCategoryName());
            LogReporter.reportKeyValueExtras(sourceType.generatePath(true), "OPEN_PAGE", extra);
        }
    }

    /**
     * A long press is a quick play button. If the pressed list is the one the player was last fed,
     * it toggles play and pause; otherwise it asks the presenter to load and play the list, but
     * only when the network is up.
     */
    private void onItemLongClick(BaseAdapter adapter, int position) {
        if (adapter.getItem(position) instanceof SongListInfo) {
            SongListInfo item = (SongListInfo) adapter.getItem(position);
            if (item != null) {
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                sourceType.appendChild("歌单");
                sourceType.appendChild(SourceType.makeNoEmptyStr(item.getCategoryName()));
                sourceType.appendChild(SourceType.makeNoEmptyStr(item.getName()));

                // showMusicList stores the id of the list it last played under
                // key_pre_play_list_from, and this check compares against the pressed item's id.
                if (PlayerStateManager.getInstance().isPreplayFrom(item.getId())) {
                    // 先设置为触屏来源。
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    // BUFFERING counts as playing, so a press during buffering pauses instead of
                    // restarting playback.
                    if (ServiceHub.getPlayerEvents().getStatus() != PlayProxy.Status.PLAYING
                            && ServiceHub.getPlayerEvents().getStatus() != PlayProxy.Status.BUFFERING) {
                        PlayController.getInstance().continuePlay(1, ContinuePlayFrom.HOME_RECOMMEND_FRG);
                        reportPlayClick(item, sourceType, "PLAY");

                    } else {
                        ServiceHub.getPlayerEvents().pause();
                        reportPlayClick(item, sourceType, "PAUSE");
                    }
                } else {
                    // In this branch the click is logged before the presenter call; offline,
                    // nothing is logged and only a forced toast appears.
                    if (NetworkUtils.isAvailable()) {
                        reportPlayClick(item, sourceType, "PLAY");
                        presenter.onItemClick(item, 0, sourceType);

                    } else {
                        ToastUtils.postToastForced(getResources().getString(R.string.network_error));
                    }
                }
            }
        }
    }

    /**
     * Appends 快捷播放按钮 to the caller's sourceType object itself, so the path is changed for the
     * caller as well. eventSource (PLAY or PAUSE) becomes the action of the log entry.
     */
    private void reportPlayClick(SongListInfo item, SourceType sourceType, String eventSource) {
        sourceType.appendChild("快捷播放按钮");
        Map<String, String> extra = new HashMap<>();
        extra.put("EVENT_NAME", "click_Home_HeadListModel_Play");
        extra.put("page_id", getPageCode());
        extra.put("elem_id", String.valueOf(item.getId()));
        extra.put("elem_name", SourceType.makeNoEmptyStr(item.getName()));
        extra.put("list_class", item.getCategoryName());

        LogReporter.reportKeyValueExtras(sourceType.generatePath(true), eventSource, extra);

    }

    /**
     * Every list that reaches here is an ArrayList built in assembleClassifyList, so the
     * Serializable cast holds. With no title for the key, the page gets only the list and a null
     * title, with no page name, path or log, yet it still opens.
     */
    private void openMoreList(String key, List data, View v) {
        Bundle args = new Bundle();

        String title = classifiedTitles.get(key);
        args.putString("Title", title);
        args.putSerializable("Recommend_List", (Serializable) data);

        if (title != null) {
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            sourceType.appendChild("歌单");
            sourceType.appendChild(title);

            args.putString("keyPageName", title);
            args.putSerializable("keyPagePath", sourceType);


            Map<String, String> extra = new HashMap<>();
            extra.put("EVENT_NAME", "click_Home_HeadListModel_More");
            extra.put("page_id", getPageCode());
            extra.put("elem_name", "更多");
            // The logged path is the category path with ->更多 appended, and the action is an empty
            // string.
            LogReporter.reportKeyValueExtras(sourceType.generatePath(true) + "->更多", "", extra);
        }

        // 点击“更多”，跳转到 RecommendFragment
        FragmentNavigator.navigate(RecommendFragment.class, args);
    }


    /**
     * Adapter for runOnMainThread, which expects a lambda that returns Unit.
     */
    private Unit showAssembledList(List<View> viewList, Map<String, TabEntityView<SongListInfo>> holders) {
        showClassifyList(viewList, holders);
        return null;
    }

    /**
     * Runs on a pool thread. Example: category ids [1, 2, 5, 1, 3] for items a..e give {1:[a,d],
     * 2:[b], 5:[c]}, with e skipped. If recommendation is off, 1 is removed, and then
     * ad_banner:[a..e] is appended. Rows are built in that key order, and the holders and views
     * are posted to the main thread only if every row builds.
     */
    private void assembleClassifyList(KwList<SongListInfo> data) {
        long startTime = System.currentTimeMillis();
        songListItems = data.getList();
        classifiedSongLists = new LinkedHashMap<>();
        classifiedTitles = new LinkedHashMap<>();

        for (int index = 0; index < songListItems.size(); index++) {
            SongListInfo songListItem = songListItems.get(index);

            if ("3".equals(songListItem.getCategoryId())) {
                continue;
            }

            // The first item of a category creates its list and supplies the title; later items of
            // the same id are only appended, and their category names are ignored.
            if (!classifiedSongLists.containsKey(songListItem.getCategoryId())) {
                List<SongListInfo> songList = new ArrayList<>();
                songList.add(songListItem);
                classifiedSongLists.put(songListItem.getCategoryId(), songList);
                classifiedTitles.put(songListItem.getCategoryId(), songListItem.getCategoryName());

            } else {
                List<SongListInfo> songLists = classifiedSongLists.get(songListItem.getCategoryId());
                if (songLists != null) {
                    songLists.add(songListItem);
                }
            }
        }

        // 未开启个性化推荐时移除该分类，下方不创建条目。
        if (!RecommendSetting.isOpenRecommend()) {
            classifiedSongLists.remove(KEY_PRIVATE_RADIO);
            classifiedTitles.remove(KEY_PRIVATE_RADIO);
        }

        // A copy of the full input list, including category "3" items and any removed category.
        // The ad row is built from this key, but its items are never added to its holder.
        classifiedSongLists.put(KEY_AD, new ArrayList<>(songListItems));
        classifiedTitles.put(KEY_AD, "广告");

        final FragmentActivity activity = getActivity();

        // If the activity is gone, no views are inflated and nothing is posted, so the rows
        // already on screen stay.
        if (!ActivityUtils.INSTANCE.isAlive(activity)) {
            return;
        }

        Map<String, TabEntityView<SongListInfo>> holders = new HashMap<>();
        final List<View> viewList = new ArrayList<>();

        Iterator<Map.Entry<String, List<SongListInfo>>> iterator = classifiedSongLists.entrySet().iterator();
        FrameLayout recommendItemView = null;
        // Per-row item cap for ordinary rows; the billboard uses its own cap of 4.
        int maxCount = ServiceLocator.INSTANCE.getRecommendConfig().getMaxCount();
        while (iterator.hasNext()) {
            // These defaults are reset on each pass because the billboard branch overrides span
            // count and dark mode.
            int spanCount = isVerticalLayout ? 4 : 2;
            boolean darkMode = !isVerticalLayout;
            boolean showHeader;
            int itemMaxCount;
            boolean shouldBold;

            Map.Entry<String, List<SongListInfo>> entry = iterator.next();

            String key = entry.getKey();
            final String title = classifiedTitles.get(key);
            List<SongListInfo> items = entry.getValue();

            KwLog.logInfo(TAG, "key:" + key + " title:" + title);
            if (StringUtils.isEmpty(title)) {
                continue;
            }
            // The billboard reuses the container already in the layout rather than inflating one.
            // Its featured entry keeps the first min(4, size) items: 7 items give 4, and 2 give 2.
            // Exposure is reported right away from this pool thread.
            if (BILLBOARD_KEY.equals(key)) {
                recommendItemView = billboardContainer;
                featuredSongLists = new HashMap<>();
                spanCount = 4;
                featuredSongLists.put(title, items.subList(0, Math.min(4, items.size())));

                reportExposure();

                showHeader = false;
                darkMode = false;
                itemMaxCount = 4;
                shouldBold = true;
            } else {
                // Inflated without a parent, so the layout params are set by hand below. A failure
                // abandons the whole assembly and nothing is posted.
                try {
                    recommendItemView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.layout_recommend_item, null);
                } catch (Exception e) {
                    KwLog.logError(TAG, "assembleHomeClassifyList inflate error " + e.getMessage());
                    return;
                }

                // In landscape a row has a fixed width from home_rec_list_width and x18 side
                // margins; in portrait it fills the width with an x33 top margin.
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                if (!isVerticalLayout) {
                    width = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.home_rec_list_width);
                }
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                if (isVerticalLayout) {
                    int x33 = SkinManager.getInstance().getSkinDimen(R.dimen.x33);
                    lp.topMargin = x33;
                } else {
                    lp.leftMargin = SkinManager.getInstance().getSkinDimen(R.dimen.x18);
                    lp.rightMargin = SkinManager.getInstance().getSkinDimen(R.dimen.x18);
                }

                recommendItemView.setLayoutParams(lp);
                itemMaxCount = maxCount;
                shouldBold = false;
                showHeader = true;
            }

            recommendItemView.setVisibility(View.VISIBLE);
            TabEntityView.Builder<SongListInfo> builder = new TabEntityView.Builder<SongListInfo>(activity)
                    .setContainer(recommendItemView)
                    .setTitleVisible(!KEY_AD.equals(key))
                    .setTitle(title)
                    .setDarkBackground(darkMode)
                    .setMaxCount(itemMaxCount)
                    .setLayoutStyle(2)
                    .setLayoutStyle(1)
                    .setSpanCount(spanCount)
                    .setShowHeader(showHeader)
                    .setTitleClickListener(createMoreClickListener(key, items))
                    .setOnEntryClick(createItemClickListener())
                    .setOnEntryLongClick(createItemLongClickListener());

            // Landscape rows get shallow and deep tab backgrounds; portrait rows get x25 item
            // spacing and the recommend-more entry instead.
            if (!isVerticalLayout) {
                builder.setShallowBackground(R.drawable.home_background_tab)
                        .setDeepBackground(R.drawable.home_background_tab_deep);

            } else {
                int space = (int) (KwApp.getInstance().getResources().getDimension(R.dimen.x25));
                builder.setItemDecoration(new SpaceDecoration(space, 0));
                builder.setShowRecommendMore(true);
            }

            // Only the landscape billboard becomes a horizontal card list with its own layouts and
            // spacing; in portrait it keeps the default layout with span 4.
            if (shouldBold && !isVerticalLayout) {
                builder.setTabLayoutRes(R.layout.layout_tab_entity_billboard);
                builder.setItemLayoutRes(R.layout.item_tab_entity_billboard_new);
                builder.setLayoutManager(new KwLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
                builder.setItemDecoration(new HorizontalSpaceDecoration((int) (KwApp.getInstance().getResources()
                        .getDimension(R.dimen.home_card_item_hor_offset)), 0));
            }

            // Dark mode is on only for the billboard row.
            builder.setDarkMode(shouldBold);
            // The configurator gets the builder after every setting above has been applied.
            ServiceLocator.INSTANCE.getTabEntityConfigurator().configure(this, builder);

            try {
                // The ad row gets its own tab layout and no items, and goes into neither holders
                // nor viewList, so it stays off screen until showFocusPicAds.
                if (KEY_AD.equals(key)) {
                    builder.setTabLayoutRes(R.layout.layout_tab_entity_ad);
                    adBannerHolder = builder.buildWithLayout(1);
                    // showClassifyList requests the ad once the rows are in place.
                    adBannerLayout = recommendItemView;
                } else {
                    // The billboard holder still enters holders, so theme and lifecycle loops
                    // reach it, but its view is not added to viewList because billboardContainer
                    // is already in the layout.
                    TabEntityView<SongListInfo> holder = builder.build();
                    holder.addItems(items);
                    holders.put(key, holder);

                    if (!shouldBold) {
                        viewList.add(recommendItemView);
                    }
                }
            } catch (Exception e) {
                // Any build failure drops every row built so far on this pass; nothing is posted,
                // and the screen keeps its previous rows.
                KwLog.logError(TAG, "assembleHomeClassifyList exception: " + e.getMessage());
                return;
            }
        }

        KwLog.logInfo(TAG, "[assembleHomeClassifyList] cost time " + (System.currentTimeMillis() - startTime));

        // holders and viewList are locals handed across threads, so the main thread never sees a
        // half-filled map.
        ThreadUtils.runOnMainThread(() -> showAssembledList(viewList, holders));
    }

    /**
     * 显示分类列表
     */
    private void showClassifyList(List<View> viewList, Map<String, TabEntityView<SongListInfo>> holders) {
        // When the activity is gone, the new holders are dropped and classifiedHolders keeps the
        // previous set.
        if (!ActivityUtils.INSTANCE.isAlive(getActivity())) {
            KwLog.logInfo(TAG, "showHomeClassifyList activity is finished");
            return;
        }

        KwLog.logInfo(TAG, "[showHomeClassifyList] llRecommendList child count " + recommendListLayout.getChildCount());

        long startTime = System.currentTimeMillis();

        // The billboard container is emptied before the holders below are reattached.
        if (billboardContainer != null && billboardContainer.getChildCount() > 0) {
            billboardContainer.removeAllViews();
        }

        if (holders != null && !holders.isEmpty()) {
            for (TabEntityView<SongListInfo> holder : holders.values()) {
                holder.reattach();
            }
        }


        // Must be set before the ad request below, since showFocusPicAds puts the ad holder into
        // this same map.
        this.classifiedHolders = holders;
        // Asked for only now, so the ad banner built with these rows is never cleared with them.
        presenter.fetchFocusPicAd(AdType.RECOMMAND_VER_BANNER);

        // For example, when only billboard and ad categories arrive, viewList is empty: the old
        // rows stay in recommendListLayout and no theme pass is run.
        if (viewList == null || viewList.isEmpty()) {
            KwLog.logInfo(TAG, "[showHomeClassifyList] viewList is empty");
            return;
        }

        // Old rows are removed only once a full set of new ones is ready.
        if (recommendListLayout.getChildCount() > 0) {
            recommendListLayout.removeAllViews();
        }

        for (View view : viewList) {
            recommendListLayout.addView(view);
        }

        // New rows are created without the current skin state, so the theme is applied again after
        // they are added.
        boolean isDeepMode = SkinManager.getInstance().isDeepMode();
        onUserVisibleChanged(isDeepMode);

        KwLog.logInfo(TAG, "[showHomeClassifyList] cost time " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Pushes the deep or shallow skin to every row holder, the state view colours, the play
     * controller and the banner view. It runs at inflation, after each render and on override
     * calls.
     */
    @Override
    public void onUserVisibleChanged(boolean isDeepMode) {
        forEachHolder(holder -> setHolderFlag(isDeepMode, holder));

        if (recommendTabHelper != null) {
            recommendTabHelper.refreshColors();
        }

        // The play controller is set up only in landscape in onViewInflated, so it can be absent.
        cn.zenrevik.mod.playcontrol.PlayController controller = getViewHelper();
        if (controller != null) {
            controller.updateTheme(isDeepMode);
        }

        if (homeBannerHelper != null) {
            homeBannerHelper.applyTheme(isDeepMode);
        }
    }

    private static void setHolderFlag(boolean isDeepMode, TabEntityView<SongListInfo> holder) {
        if (holder != null) {
            holder.applyTheme(isDeepMode);
        }
    }

    /**
     * startHolder and stopHolder toggle banner pausing on page in and out, while pauseHolder
     * releases a holder and is used only when the view is destroyed.
     */
    private static void startHolder(TabEntityView<SongListInfo> holder) {
        if (holder != null) {
            holder.setBannerPaused(false);
        }
    }

    private static void stopHolder(TabEntityView<SongListInfo> holder) {
        if (holder != null) {
            holder.setBannerPaused(true);
        }
    }

    private static void pauseHolder(TabEntityView<SongListInfo> holder) {
        if (holder != null) {
            holder.release();
        }
    }

    @Override
    protected HomeRecommendPresenter createPresenter() {
        return new HomeRecommendPresenter();
    }

    /**
     * The error screen appears only while nothing is rendered. With rows on screen, an error just
     * hides the state view and keeps the old content. Code 3 shows no-data, code 2 shows network
     * error, and any other code shows server error.
     */
    @Override
    public void onError(int code) {
        if (recommendTabHelper == null) {
            return;
        }

        recommendTabHelper.hideState();

        if (classifiedHolders == null || classifiedHolders.isEmpty()) {
            if (code == 3) {
                recommendTabHelper.showNoData();
            } else if (code == 2) {
                recommendTabHelper.showNetworkError();
            } else {
                recommendTabHelper.showServerError();
            }
        }
    }

    /**
     * Timing is reported and the state view hidden here on the main thread before the grouping
     * moves to the pool thread.
     */
    @Override
    public void showSongLists(KwList<SongListInfo> data) {
        reportPageLoadError("REQUEST_COST");
        reportPageLoadError("DATA_RENDER_COST");
        reportPageLoad("MAIN_RECOMMEND");

        recommendTabHelper.hideState();

        renderSongLists(data);
    }

    /**
     * The vertical banner goes to the ad holder, and the home banner goes to the banner view. If
     * assembly never built an ad holder, vertical banner ads are dropped.
     */
    @Override
    public void showFocusPicAds(List<AdInfo> ads, AdType adType) {
        switch (adType) {
            case RECOMMAND_VER_BANNER:
                if (adBannerHolder != null) {
                    adBannerHolder.setBanner(ads, adType);
                    if (classifiedHolders != null) {
                        // Registering the ad holder here lets theme and lifecycle loops reach it.
                        classifiedHolders.put(KEY_AD, adBannerHolder);
                    }
                    adBannerHolder.reattach();

                    // Android refuses to add a view that still has a parent, so it is detached
                    // first. If it is already in recommendListLayout, this moves it to the end,
                    // after the category rows.
                    ViewGroup parent = (ViewGroup) adBannerLayout.getParent();
                    if (parent != null) {
                        parent.removeView(adBannerLayout);
                    }

                    recommendListLayout.addView(adBannerLayout);
                }
                break;

            case HOME_BANNER:
                if (homeBannerHelper != null) {
                    homeBannerHelper.onLoadAdInfoSuccess(ads, adType);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only home banner failures are forwarded; a vertical banner failure leaves the ad row
     * unattached.
     */
    @Override
    public void showAdError(AdType adType) {
        if (adType == AdType.HOME_BANNER) {
            if (homeBannerHelper != null) {
                homeBannerHelper.onLoadAdInfoFailed();
            }
        }
    }

    /**
     * The popup goes through the queue. Whether it closes or fails to show, the strong-login check
     * runs next and onComplete is called so the queue moves on; tryShow returns whether the popup
     * appeared.
     */
    @Override
    public void showPopupAd(AdInfo ad) {
        Activity activity = getActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        dialogQueue.enqueue("popupAd" + (this.popupAd == null ? "" : this.popupAd.id),
                1, false, new DialogQueue.DialogHandle() {
                    @Override
                    public boolean tryShow(Runnable onComplete) {
                        boolean show = AdPopupManager.getInstance().show(AdType.HOME_POPUP, getContext(), ad, dialogInterface -> {
                            showStrongLoginDialog();
                            onComplete.run();
                        });
                        if (!show) {
                            // 如果广告弹窗没有成功显示
                            showStrongLoginDialog();
                            onComplete.run();
                        }
                        return show;
                    }

                    @Override
                    public void dismiss() {
                        AdPopupManager.getInstance().dismiss();
                    }
                });
    }

    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
    }

    /**
     * Sets up the state view, containers, landscape play cards, the banner view, theme, focus and
     * listeners; the presenter observer is registered last.
     */
    @Override
    protected void onViewInflated(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        recommendTabHelper = new StateView(rootView, this);

        FrameLayout personalLayout = rootView.findViewById(R.id.layout_personal_recommand_control);
        FrameLayout scrollView = rootView.findViewById(R.id.scrollView_home);
        billboardContainer = scrollView.findViewById(R.id.layout_billboard_songlist_control);

        // setOnScrollChangeListener exists only from API 23, and the play cards it toggles exist
        // only in landscape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isVerticalLayout) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int x, int y, int oldX, int oldY) {
                    // The threshold is the big card width plus x36, or 300 px if no card was
                    // found. With a 400 px card and a 36 px x36, it is 436, so scrolling to x =
                    // 500 shows the mini bar and x = 200 hides it. The fields are read only at
                    // scroll time, after they have been assigned below.
                    int width = 300;
                    if (bigPlayView != null) {
                        width = bigPlayView.getWidth() + getResources().getDimensionPixelOffset(R.dimen.x36);
                    }
                    if (x > width) {
                        smallPlayView.setVisibility(View.VISIBLE);
                        reportShowEvent();
                    } else {
                        smallPlayView.setVisibility(View.GONE);
                        reportHideEvent();
                    }
                }
            });
        }

        recommendListLayout = rootView.findViewById(R.id.ll_recommend_list);


        if (!isVerticalLayout) {
            bigPlayView = rootView.findViewById(R.id.layout_play_big);
            smallPlayView = rootView.findViewById(R.id.layout_play_small);
        }

        // The banner view needs an activity and the presenter; it starts loading the daily
        // recommendation before being added to the layout.
        if (getActivity() != null) {
            homeBannerHelper = new PersonalRecommendView(getActivity(), isVerticalLayout, presenter);
            homeBannerHelper.setSourceType(getSourceType());
            homeBannerHelper.loadDailyRecommend();
            personalLayout.addView(homeBannerHelper.getRootView());
        }

        // Same orientation test as the constructor; only landscape gets the play controller, which
        // is why getViewHelper is null-checked elsewhere.
        if (!ScreenUtils.isPortraitMode()) {
            initViewHelper(rootView);
            getViewHelper().setSourceType(getSourceType());
        }

        boolean isDeepMode = SkinManager.getInstance().isDeepMode();
        onUserVisibleChanged(isDeepMode);

        FrameLayout frameLayoutContent = rootView.findViewById(R.id.frameLayout_content);
        // The content frame takes focus at start, and onFragmentPause moves focus to the fragment
        // root.
        frameLayoutContent.setFocusable(true);
        frameLayoutContent.setFocusableInTouchMode(true);
        frameLayoutContent.requestFocus();

        EventBus.getInstance().register(EventKeys.AD_EVENT, emptyAdListener);

        // Every player state change redraws each row's adapter; cover and state changes also
        // refresh the banner view.
        addPlayerStateChangeListener(new PlayerStateManager.PlayerStateChangeListener() {
            @Override
            public void onCoverChanged() {
                if (homeBannerHelper != null) {
                    homeBannerHelper.onLoginChanged();
                }
            }

            @Override
            public void onSeek(int mode) {
                PlayerStateHelper.onPlayEvent(this, mode);
            }

            @Override
            public void onStateChanged(PlayerState state) {
                forEachHolder(holder -> refreshHolder(holder));
                if (homeBannerHelper != null) {
                    homeBannerHelper.onLoginChanged();
                }
            }

            @Override
            public void onTypeChanged() {
                PlayerStateHelper.onPlayStop(this);
            }

            private void refreshHolder(TabEntityView<SongListInfo> holder) {
                if (holder != null) {
                    holder.refreshAdapter();
                }
            }
        });
        // Paired with unregisterObserver in onDestroyView.
        presenter.registerObserver();
    }

    /**
     * Runs from loadData at view creation and on page entry. On the popup path the strong-login
     * check runs after the popup closes, in showPopupAd. It also reattaches the daily banner
     * callback and unpauses every row banner.
     */
    @Override
    protected void reportPageIn() {
        super.reportPageIn();
        if (firstVisit) {
            // 首次进入：弹窗广告已缓存则请求弹窗广告，否则检查强登弹窗。
            AdType type = AdType.HOME_POPUP;
            boolean isOutFile = CacheManager.getInstance()
                    .hasKey("AD_CACHE", type.toString());
            if (isOutFile) {
                presenter.fetchPopupAd(type);
            } else {
                KwLog.logInfo(TAG, " AdType.HOME_POPUP isOutFile false");
                showStrongLoginDialog();
            }
        } else {
            showStrongLoginDialog();
        }

        if (homeBannerHelper != null) {
            homeBannerHelper.attachDailyCallback();
        }

        forEachHolder(h_ -> startHolder(h_));
    }

    /**
     * After the first page-out, every later page-in goes straight to the strong-login check. The
     * home banner is released and row banners are paused until the next reportPageIn.
     */
    @Override
    protected void reportPageOut() {
        super.reportPageOut();
        firstVisit = false;

        if (homeBannerHelper != null) {
            homeBannerHelper.releaseBanner();
        }

        forEachHolder(h_ -> stopHolder(h_));
    }

    /**
     * Exposure of the featured billboard items is reported again on each resume. reportHideEvent
     * is one-shot, so only the first resume can log the play card.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        KwLog.logInfo(TAG, getClass().getSimpleName() + "@" + getPageTag() + " onFragmentResume");

        reportExposure();

        ZenraTroStats.INSTANCE.reportHomeDailyRecomExposure(getPageCode());
        ZenraTroStats.INSTANCE.reportLikeRecExposure(getPageCode());
        reportHideEvent();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        KwLog.logInfo(TAG, getClass().getSimpleName() + "@" + getPageTag() + " onFragmentPause");

        if (getView() != null) {
            getView().requestFocus();
        }
    }

    /**
     * The first scroll past the threshold logs the mini bar once; reportHideEvent likewise logs
     * the big play card once, from resume or from scrolling back.
     */
    private void reportShowEvent() {
        if (getViewHelper() != null && showReported) {
            showReported = false;
            getViewHelper().reportLimitMinibarShow();
        }
    }

    private void reportHideEvent() {
        if (getViewHelper() != null && hideReported) {
            hideReported = false;
            getViewHelper().reportLimitPlayCardShow();
        }
    }

    /**
     * Unlike loadData, this fetch passes true and skips the page-in logic.
     */
    @Override
    public void onRetry() {
        reportPageLoadFinish();
        presenter.fetchRecommend(true);
    }

    /**
     * Shows the loading state, if the view has been inflated.
     */
    @Override
    public void onFinish() {
        if (recommendTabHelper != null) {
            recommendTabHelper.showLoading();
        }
    }


    /**
     * Plays from index 0 with touchscreen as source, then stores the list id as a string under
     * appconfig/key_pre_play_list_from, which the long-press toggle compares against.
     */
    @Override
    public void showMusicList(List<Music> data, BaseQukuItem quku) {

        if (recommendTabHelper != null) {
            recommendTabHelper.hideState();
        }

        PlayController.getInstance().playMusicList(data, 0, PlayFrom.TOUCHSCREEN.getValue());

        PreferenceHelper.putString("appconfig", "key_pre_play_list_from", "" + quku.getId(), true);
    }

    @Override
    public String getPageCode() {
        return "HomeTab";
    }

    /**
     * Uses only the first featured entry, and is a no-op before the first assembly. For example,
     * four items give one event whose path is root -> title -> joined names, with the ids and
     * names each joined by listToString. The search keyword for this page code is cleared first.
     */
    public void reportExposure() {
        if (featuredSongLists != null && !featuredSongLists.isEmpty()) {
            Map.Entry<String, List<SongListInfo>> next = featuredSongLists.entrySet().iterator().next();
            String key = next.getKey();
            List<SongListInfo> value = next.getValue();

            List<Long> ids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (int i = 0; i < value.size(); i++) {
                SongListInfo songListInfo = value.get(i);
                ids.add(songListInfo.getId());
                names.add(songListInfo.getName());
            }
            SearchApi.removeKeyword(getPageCode());
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            sourceType.appendChild(SourceType.makeNoEmptyStr(key));

            String reportIds = ServiceLevelLogHelper.listToString(ids);
            String reportNames = ServiceLevelLogHelper.listToString(names);

            LogReporter.reportAppEvent(sourceType.generatePath(true) + "->" + reportNames, "exp_Home_HeadListModel", getPageCode(), reportIds, reportNames);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The presenter is attached here, before onViewInflated hands it to the banner view and
     * loadData fetches with it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPageLoadReporter(savedInstanceState);
        presenter.attachView(this);
        getPageLoadReporter(savedInstanceState);
    }

    /**
     * Undoes the registrations from onViewInflated and releases every row holder, so the rows
     * cannot be reused after this.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.unregisterObserver();
        if (homeBannerHelper != null) {
            homeBannerHelper.unregisterListeners();
        }

        forEachHolder(h_ -> pauseHolder(h_));

        EventBus.getInstance().unregister(EventKeys.AD_EVENT, emptyAdListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (homeBannerHelper != null) {
            homeBannerHelper.onFragmentPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (homeBannerHelper != null) {
            homeBannerHelper.onFragmentResume();
        }
    }

    /**
     * 处理登陆状态
     */
    private void onLoginChanged(Boolean isLogin) {
        if (isLogin) {
            presenter.retryLoad();
        }
    }

    /**
     * loadData must run after the view exists. The login observer is bound to the view lifecycle
     * owner, so it ends with the view.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadData();
        PlayingStateHolder.INSTANCE.getLoginState().observe(getViewLifecycleOwner(), (isLogin) -> {
            onLoginChanged(isLogin);
        });
    }
}
