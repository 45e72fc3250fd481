/*
 * Base fragment for the app's pages that builds a page view either from one whole layout or from a
 * shared frame with optional top and content slots, then ties it to page-level services.
 * Subclasses set layout ids before onCreateView and override hooks such as getPageCode,
 * onViewInflated and onFreeModeChanged; each resume and pause sends page-in and page-out reports.
 * onCreateView registers four event-bus listeners that onDestroyView unregisters. A player-state
 * listener stored by a subclass is added in onResume and removed in onPause. A page-load reporter
 * and the view hierarchy state survive recreation through the saved-state bundle.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import app.auto.ServiceLocator;

import app.manager.ServiceHub;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.screen.TopBarView;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.bean.PageLog;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.open.SearchApi;
import cn.zenrevik.statistics.SourceType;

import app.log.LogReporter;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import freemode.FreeModeListener;

import crypto.BytesEncoder;

import event.EventBus;

import events.EventKeys;

import listener.LoginListener;
import listener.SeekListener;
import listener.SkinChangeListener;

import skin.SkinManager;

import permission.ActivityResultDispatcher;

public abstract class BaseKuwoFragment extends Fragment {
    /**
     * LogTag
     */
    private static final String logTag = BaseKuwoFragment.class.getSimpleName();
    /**
     * 页面名称
     */
    protected String pageName = null;
    /**
     * Scheme跳转传递的链接
     */
    protected String schemeUrl = null;
    /**
     * Scheme path read from the scheme JSON; when it is non-empty it takes priority over every
     * other source in getSourceType.
     */
    private String schemePath = null;
    /**
     * 页面进入时间，用以统计页面显示时长
     */
    protected long pageStartTime;
    protected int curPageSongCount;
    protected SourceType sourceType;
    /**
     * 布局
     */
    private View rootView;
    /**
     * 页面标志
     */
    private String pageTag;
    /**
     * 布局资源id
     */
    private int rootLayoutRes;
    private int contentLayoutRes;
    private int topLayoutRes;
    private int topHeightRes;
    /**
     * 头部布局自定义
     */
    private ViewGroup topLayout;
    /**
     * Parent passed to the latest onCreateView call; it is updated even when the cached root view
     * is returned.
     */
    private ViewGroup container;
    /**
     * Page tracker built over the root view in onCreateView and torn down in onDestroyView; each
     * use checks for null because it exists only while a view does.
     */
    private TopBarView pageTracker;
    private PlayController viewHelper;
    /**
     * Only stored by addPlayerStateChangeListener; it is registered with the player-state manager
     * in onResume and removed in onPause, so a listener stored while resumed takes effect at the
     * next resume.
     */
    private PlayerStateManager.PlayerStateChangeListener playerStateListener;
    /**
     * Null until getPageLoadReporter creates or restores it; the report methods do nothing while
     * it is null.
     */
    private PageLoadReporter pageLoadReporter;
    /**
     * Static, so one dialog reference is shared by every instance: a new login prompt from any
     * page dismisses the previous one, and any instance's onDestroy dismisses and clears it.
     */
    private static Dialog loadingDialog;
    /**
     * On a login state change the page counts as visible when it is logged in or when the subclass
     * forces visibility; for example, state false with isVisibilityForced true still reports
     * visible.
     */
    private LoginListener networkListener = new LoginListener() {
        @Override
        public void onLoginStateChanged(boolean state) {
            BaseKuwoFragment fragment = BaseKuwoFragment.this;
            fragment.onUserVisibleChanged(fragment.isVisibilityForced() || state);
        }

        @Override
        public void onLogout() {
        }
    };
    /**
     * A skin switch (Mine, 皮肤) reaches the page as its deep mode, as at view creation.
     */
    private SkinChangeListener skinListener = new SkinChangeListener() {
        @Override
        public void onSkinChanged() {
            onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
        }
    };
    private FreeModeListener freeModeListener = new FreeModeListener() {
        @Override
        public void onLoginRequired() {
            DialogUtils.dismissSafely(loadingDialog);
            loadingDialog = DialogUtils.showLoginAndBindDialog(1);
        }

        @Override
        public void onFreeModeChanged(FreeModeType freeModeType, long end) {
            // The tracker exists only between onCreateView and onDestroyView; the subclass hook
            // below runs either way.
            if (pageTracker != null) {
                pageTracker.onFreeModeChanged(freeModeType, end);
            }
            BaseKuwoFragment.this.onFreeModeChanged(freeModeType, end);
        }
    };
    private SeekListener pageChangeListener = new SeekListener() {
        @Override
        public void onProgressSeek(int page) {
            // Seek events are passed on only while the page is both resumed and visible, so hidden
            // or paused pages in the back stack ignore them.
            if (isResumed() && isVisible()) {
                BaseKuwoFragment.this.onPageChanged(page);
            }
        }
    };

    /**
     * 构造参数
     */
    public static Bundle buildArguments(String url, SourceType srcTag) {
        // The keys match those read back by getPageName and getSourceType, so a page built with
        // these arguments takes its report name and path from them.
        Bundle bundle = new Bundle();
        bundle.putString("keyPageName", url);
        bundle.putSerializable("keyPagePath", srcTag);
        return bundle;
    }
    /**
     * 获取简单类名
     * @return 简单类名
     */
    protected String getSimpleClassName() {
        return getClass().getSimpleName();
    }

    /**
     * 用于解析参数，在Scheme跳转后，以json通过BUNDLE传递
     *
     * @param savedInstanceState 保存状态变量
     * @param bundle 包裹
     * @return true 参数有效，否则参数无效
     */
    protected boolean parseSchemeParams(Bundle savedInstanceState, Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        // The scheme data arrives as one JSON string under the params key; a missing bundle or an
        // empty string returns false and leaves the fields unchanged.
        String paramJsonString = bundle.getString("params");
        if (TextUtils.isEmpty(paramJsonString)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(paramJsonString);
            // optString yields an empty string for a missing key, so absent values become empty
            // rather than null; an empty pageName then stops getPageName from falling back to the
            // arguments and makes the page reports skip.
            schemeUrl = jsonObject.optString("keySchemeUrl");
            schemePath = jsonObject.optString("keySchemePath");
            pageName = jsonObject.optString("keyPageName");
            onSchemeParamsParsed(savedInstanceState, jsonObject);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    protected void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject jsonObject) {
    }

    /**
     * 页面可见状态改变时通知页面跟踪
     */
    protected void onUserVisibleChanged(boolean isVisible) {
        // The tracker is told only while a view exists, while the service locator is told in every
        // case.
        if (pageTracker != null) {
            pageTracker.setUserVisible(isVisible);
        }
        ServiceLocator.ConfigHolder.setFragmentVisible(this, isVisible);
    }

    /**
     * 检查Context是否已附加到Activity
     *
     * @return true为已附加，否则未附加
     */
    public boolean isContextAttached() {
        return getContext() != null;
    }

    /**
     * 获取PageLoadReporter，优先从保存的状态中恢复
     *
     * @return PageLoadReporter
     */
    public PageLoadReporter getPageLoadReporter(Bundle savedInstanceState) {
        // The field wins over the saved bundle, and a fresh reporter is created only when neither
        // supplies one, so repeated calls return the same instance.
        if (pageLoadReporter == null && savedInstanceState != null) {
            pageLoadReporter = savedInstanceState.getParcelable("isSendPageLoadStart");
        }
        if (pageLoadReporter == null) {
            pageLoadReporter = new PageLoadReporter();
        }
        return pageLoadReporter;
    }

    /**
     * 初始化ViewHelper
     *
     * @param baseRoot 子类根视图
     */
    protected void initViewHelper(View baseRoot) {
        viewHelper = new PlayController(baseRoot);
    }

    /**
     * 初始化ViewHelper
     *
     * @param baseRoot 子类根视图
     */
    protected void initViewHelperWithOptions(View baseRoot, boolean isList, int queueCount) {
        viewHelper = new PlayController(baseRoot, isList, queueCount);
    }

    /**
     * 当RecyclerView对象创建后回调
     *
     * @param recyclerView 对象
     */
    protected void onRecyclerViewCreated(RecyclerView recyclerView) {
    }

    /**
     * 当视图被创建以后回调该方法
     *
     * @param root 根视图
     * @param savedInstanceState 保存的状态变量
     */
    protected void onViewInflated(LayoutInflater inflater, View root, Bundle savedInstanceState) {
    }

    /**
     * 是否强制视为可见
     */
    protected boolean isVisibilityForced() {
        return false;
    }

    protected boolean isNavigationEnabled() {
        return true;
    }

    protected boolean isPlayerVisible() {
        // Its result is passed to setMiniPlayerHidden in onResume, while the result of
        // isNavigationEnabled goes to setMiniPlayerVisible.
        return ServiceHub.getAdMgr().isEnabled();
    }

    protected boolean shouldHideMiniPlayer() {
        return false;
    }

    public void onFragmentPause() {
        // The page-out report comes first, so its duration measures up to the start of the pause.
        reportPageOut();
        KwLog.logError(logTag, getClass().getSimpleName() + "@" + getPageTag() + " onFragmentPause");
        if (getView() != null) {
            // Focus moves to the page root, taking it from any focused child before the page
            // pauses.
            getView().requestFocus();
        }

        PlayController helper = getViewHelper();
        if (helper != null) {
            helper.onPause();
        }
        if (pageTracker != null) {
            pageTracker.onPagePause();
        }
        ServiceLocator.ConfigHolder.getFragmentHub().dispatchFragmentPause(this);
    }

    public void onFragmentResume() {
        PlayController helper = getViewHelper();
        if (helper != null) {
            helper.onResume();
        }
        if (pageTracker != null) {
            pageTracker.onPageResume();
        }
        // The helper and tracker resume before the page-in report, which resets pageStartTime for
        // the next page-out duration.
        reportPageIn();
        KwLog.logError(logTag, getClass().getSimpleName() + "@" + getPageTag() + " onFragmentResume");
        reportCarPageCode();
        ServiceLocator.ConfigHolder.getFragmentHub().dispatchFragmentResume(this);
    }

    /**
     * 当有按键事件发生时，回调该方法
     *
     * @param keyCode 键值
     * @param event 事件
     * @return true 已响应，false为未响应
     */
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Fragment状态改变时调用
     *
     * @param isVisible Fragment是否可见
     */
    public void onVisibilityChanged(boolean isVisible) {

    }

    /**
     * 页面更新通知，页面可见时回调
     * @param curPage 当前页码
     */
    public void onPageChanged(int curPage) {

    }

    public void scrollNextPage(boolean isNext) {
        KwLog.logInfo(logTag, " scrollNextPage isNext:" + isNext);
    }

    /**
     * 对外上报PageCode
     */
    protected void reportCarPageCode() {
        // Maps the subclass page code to a numeric code sent to the car-play bridge; several page
        // codes share one value, and the base code Unknown falls to the default branch so nothing
        // is sent.
        switch (getPageCode()) {
            case "HomeTab":
                KwCarPlay.sendPageCode(1001);
                break;
            case "RadioTab":
                KwCarPlay.sendPageCode(1002);
                break;
            case "KwSelectTab":
                KwCarPlay.sendPageCode(1003);
                break;
            case "MusicLibraryTab":
                KwCarPlay.sendPageCode(1004);
                break;
            case "UserCenterTab":
                KwCarPlay.sendPageCode(1005);
                break;
            case "Search":
            case "SearchResultBook":
            case "SearchResultList":
            case "SearchResultMV":
            case "SearchResultAuthor":
            case "SearchResultAlbum":
                KwCarPlay.sendPageCode(1006);
                break;
            case "MusicList":
            case "MusicListDetail":
            case "DailyRecom":
            case "PlayRecord":
            case "UserFavorite":
            case "AnyMusicList":
            case "AlbumDetail":
            case "SearchResultMusic":
                KwCarPlay.sendPageCode(601);
                break;
            case "MusicPlaying":
                KwCarPlay.sendPageCode(1008);
                break;
            case "LocalMusic":
                KwCarPlay.sendPageCode(1009);
                break;
            case "TingshuAlbumDetail":
                KwCarPlay.sendPageCode(1010);
                break;
            case "TingshuClassify":
                KwCarPlay.sendPageCode(1011);
                break;
            case "VinylMusic":
                KwCarPlay.sendPageCode(1012);
                break;
            case "MusicListHomeTab":
                KwCarPlay.sendPageCode(1013);
                break;
            case "LocalArtistTab":
                KwCarPlay.sendPageCode(1014);
                break;
            case "LocalSRCTab":
                KwCarPlay.sendPageCode(1015);
                break;
            case "HiresAudio":
            case "Any":
            case "VipSongList":
                KwCarPlay.sendPageCode(-1);
                break;
            // Any code not listed, including Unknown, sends nothing.
            default:
                break;
        }
    }

    /**
     * 页面Pause时上报页面离开
     */
    protected void reportPageOut() {
        String name = getPageName();
        if (!TextUtils.isEmpty(name)) {
            SourceType type = getSourceType();
            // The path and the duration are computed at pause time; for example, a page-in at
            // elapsed 10000 ms and a pause at 25000 ms reports 15000 ms.
            String path = type != null ? type.generatePath(true) : null;
            LogReporter.reportPageEvent(PageLog.LogType.PageOut, name, path,
                    System.currentTimeMillis(), SystemClock.elapsedRealtime() - pageStartTime, getUrlSchemeKey());
        }
        // The saved current page is cleared even when the page has no name and nothing was
        // reported.
        LogReporter.saveCurrentPage(null);
    }

    /**
     * 页面加载开始时上报
     *
     * @param pageCode 页面Code
     */
    protected void reportPageLoad(String pageCode) {
        // This overload passes -1 as the duration when the caller has none.
        reportPageLoadWithDuration(pageCode, -1);
    }

    protected void reportPageLoadWithDuration(String pageCode, long duration) {
        // Reads the field directly rather than calling getPageLoadReporter, so nothing is reported
        // until a subclass has created or restored the reporter.
        PageLoadReporter reporter = pageLoadReporter;
        if (reporter == null) {
            return;
        }
        reporter.start(pageCode, duration);
    }

    /**
     * 页面加载完成(也适用于页面刷新)时上报
     */
    protected void reportPageLoadFinish() {
        PageLoadReporter reporter = pageLoadReporter;
        if (reporter == null) {
            return;
        }
        reporter.finish();
    }

    /**
     * 页面加载发生错误上报
     * @param errorCode 错误Code
     */
    protected void reportPageLoadError(String errorCode) {
        PageLoadReporter reporter = pageLoadReporter;
        if (reporter == null) {
            return;
        }
        reporter.error(errorCode);
    }

    /**
     * 设置页面标志(自定义用途)
     */
    public void setPageTag(String tag) {
        pageTag = tag;
    }

    protected void addPlayerStateChangeListener(PlayerStateManager.PlayerStateChangeListener listener) {
        KwLog.logDebug(logTag, getClass().getSimpleName() + "@" + getPageName() + " addPlayerStateChangeListener");
        this.playerStateListener = listener;
    }

    /**
     * 页面进入时上报页面进入
     */
    protected void reportPageIn() {
        // The search keyword stored for this page code is dropped each time the page comes in.
        SearchApi.removeKeyword(getPageCode());
        String name = getPageName();
        if (!TextUtils.isEmpty(name)) {
            SourceType type = getSourceType();
            String path = null;
            if (type != null) {
                path = type.generatePath(true);
            }
            LogReporter.reportPage(PageLog.LogType.PageIn, name, path, getUrlSchemeKey());
            LogReporter.saveCurrentPage(path);
        }
        // The start time is set even for unnamed pages, so the next reportPageOut measures from
        // this page-in.
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.savePageShowTime(pageStartTime);
    }

    /**
     * 获取当前页面对应的Code
     * @return 页面Code
     */
    public String getPageCode() {
        return "Unknown";
    }

    /**
     * 页面名称
     *
     * @return 名称
     */
    protected String getPageName() {
        // Arguments are read only while pageName is still null; a scheme parse that set it to an
        // empty string stops this fallback.
        if (pageName == null && getArguments() != null) {
            pageName = getArguments().getString("keyPageName");
        }
        return pageName;
    }

    public String getPageTag() {
        // Returns an empty string when unset, so the tag part of the lifecycle log lines never
        // reads null.
        return pageTag != null ? pageTag : "";
    }

    protected void setRootLayoutRes(int layoutRes) {
        this.rootLayoutRes = layoutRes;
    }

    /**
     * 当前Fragment页面路径
     *
     * @return 路径
     */
    protected SourceType getSourceType() {
        // Priority is scheme path, then scheme URL, then the path passed in the arguments, then a
        // root path; the two scheme branches build a new object on each call, while the other two
        // are cached in sourceType.
        if (!TextUtils.isEmpty(schemePath)) {
            return new SourceType(schemePath).appendChild(getPageName());
        } else if (!TextUtils.isEmpty(schemeUrl)) {
            // This branch reads the pageName field directly, without the argument fallback of
            // getPageName.
            return SourceType.getSchemePath(pageName);
        }
        if (sourceType == null && getArguments() != null) {
            sourceType = (SourceType) getArguments().get("keyPagePath");
        }
        // Falling back to a root path keeps the result non-null for the tracker and the reports.
        if (sourceType == null) {
            sourceType = new SourceType(SourceType.ROOT);
        }
        return sourceType;
    }

    /**
     * 由SchemeUrl生成上报用的Key
     *
     * @return 使用了SchemeUrl时返回Key，否则返回null
     */
    protected String getUrlSchemeKey() {
        if (!TextUtils.isEmpty(schemeUrl)) {
            // The key is a fixed prefix plus the encoded UTF-8 bytes of the URL; pages without a
            // scheme URL report null.
            return "URLSCHEME_" + BytesEncoder.encode(schemeUrl.getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    protected void setContentLayoutRes(int layoutRes) {
        this.contentLayoutRes = layoutRes;
    }

    /**
     * 获取onCreateView传入的父容器
     *
     * @return 父容器
     */
    @Nullable
    protected ViewGroup getContainer() {
        return container;
    }

    public PlayController getViewHelper() {
        return viewHelper;
    }

    protected void setTopLayoutRes(int res) {
        this.topLayoutRes = res;
    }

    /**
     * 获取当前页歌曲数量（重载）
     *
     * @return 歌曲数量
     */
    public int getCurPageSongCount() {
        KwLog.logInfo(logTag, " getCurPageSongCount ");
        return 0;
    }

    /**
     * 根视图
     *
     * @return 根视图
     */
    public final View getRootView() {
        return rootView;
    }

    protected void setTopLayoutAndHeight(int layoutRes, int heightRes) {
        this.topLayoutRes = layoutRes;
        this.topHeightRes = heightRes;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultDispatcher.dispatchActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceLocator.ConfigHolder.getFragmentHub().dispatchCreate(this, savedInstanceState);
        KwLog.logInfo(getSimpleClassName(), "onCreate");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;

        // After the first inflation the same root is returned, and the layout build, tracker
        // creation, onViewInflated and listener registration below are all skipped; rootView is
        // cleared only in onDestroyView.
        if (rootView != null) {
            return rootView;
        }

        KwLog.logInfo(getSimpleClassName(), " onCreateView className:" + getClass().getSimpleName());
        View root;
        // A positive root layout id replaces the shared frame entirely; otherwise the shared frame
        // is inflated, and the hub receives the top slot id only when a top layout is set, else
        // -1.
        if (rootLayoutRes > 0) {
            root = ServiceLocator.ConfigHolder.getFragmentHub().inflateView(this, inflater, rootLayoutRes, true, -1);
        } else {
            root = ServiceLocator.ConfigHolder.getFragmentHub().inflateView(this, inflater,
                    R.layout.fragment_base_kuwo, false, topLayoutRes > 0 ? R.id.layout_top : -1);
            topLayout = root.findViewById(R.id.layout_top);
            ViewGroup contentLayout = root.findViewById(R.id.layout_content);
            // The height override applies to the top slot even when no top layout is set, in which
            // case the slot is hidden below.
            if (topHeightRes > 0) {
                ViewGroup.LayoutParams params = topLayout.getLayoutParams();
                params.height = getResources().getDimensionPixelOffset(topHeightRes);
                topLayout.setLayoutParams(params);
            }
            if (topLayout != null && topLayoutRes > 0) {
                View v = inflater.inflate(topLayoutRes, null);
                if (v != null) {
                    topLayout.removeAllViews();
                    topLayout.addView(v);
                }
            } else {
                // Without a top layout the slot is hidden and the root stops fitting system
                // windows.
                topLayout.setVisibility(View.GONE);
                root.setFitsSystemWindows(false);
            }
            if (contentLayout != null && contentLayoutRes > 0) {
                View content = inflater.inflate(contentLayoutRes, null);
                if (content != null) {
                    contentLayout.removeAllViews();
                    contentLayout.addView(content);
                }
            }
        }
        // The tracker is created only after the root exists, using the resolved source path and
        // the concrete class name.
        pageTracker = new TopBarView(root, getSourceType(), getClass().getSimpleName());
        rootView = root;

        // The subclass hook runs before the listeners are registered. The four registrations are
        // paired with the unregistrations in onDestroyView.
        onViewInflated(inflater, root, savedInstanceState);
        EventBus.getInstance().register(EventKeys.LOGIN, networkListener);
        EventBus.getInstance().register(EventKeys.FREE_MODE, freeModeListener);
        EventBus.getInstance().register(EventKeys.SEEK, pageChangeListener);
        EventBus.getInstance().register(EventKeys.SKIN_CHANGED, skinListener);
        return root;
    }

    @Override
    public void onDestroy() {
        ActivityResultDispatcher.release(this);
        // Because the dialog is static, this dismisses a login prompt opened by any page, not just
        // this one.
        DialogUtils.dismissSafely(loadingDialog);
        loadingDialog = null;
        KwLog.logInfo(logTag, getClass().getSimpleName() + "@" + getPageTag() + " onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Teardown order is tracker, root children, player-state listener reference, the four bus
        // listeners registered in onCreateView, the view helper, then the hub and the framework.
        if (pageTracker != null) {
            pageTracker.detach();
            pageTracker.destroy();
        }
        pageTracker = null;
        if (rootView != null) {
            rootView.clearAnimation();
            rootView.clearFocus();
            if (rootView instanceof ViewGroup) {
                ((ViewGroup) rootView).removeAllViews();
            }
        }
        // Clearing the root lets the next onCreateView inflate a new view instead of returning
        // this one.
        rootView = null;
        playerStateListener = null;
        EventBus.getInstance().unregister(EventKeys.LOGIN, networkListener);
        EventBus.getInstance().unregister(EventKeys.FREE_MODE, freeModeListener);
        EventBus.getInstance().unregister(EventKeys.SEEK, pageChangeListener);
        EventBus.getInstance().unregister(EventKeys.SKIN_CHANGED, skinListener);
        PlayController helper = getViewHelper();
        if (helper != null) {
            helper.onRelease();
        }
        ServiceLocator.ConfigHolder.getFragmentHub().dispatchDestroyView(this);
        super.onDestroyView();
        KwLog.logInfo(logTag, getClass().getSimpleName() + ":onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The hub hears of the pause before the page-level pause logic and reports run.
        ServiceLocator.ConfigHolder.getFragmentHub().dispatchPause(this);
        KwLog.logDebug(logTag, getClass().getSimpleName() + "-onPause()");
        onFragmentPause();
        // Removing the listener here pairs with the add in onResume, so a paused page gets no
        // player updates.
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerStateListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivityResultDispatcher.dispatchPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        ServiceLocator.ConfigHolder.getFragmentHub().dispatchResume(this);
        KwLog.logDebug(logTag, getClass().getSimpleName() + "-onResume()");
        onFragmentResume();
        // After registering, the current player state and cover are pushed at once, so the
        // listener catches up on changes made while the page was paused.
        if (playerStateListener != null) {
            PlayerStateManager.getInstance().addPlayerStateChangeListener(playerStateListener);
            playerStateListener.onStateChanged(PlayerStateManager.getInstance().getPlayerState());
            playerStateListener.onCoverChanged();
        }
        // Mini-player settings are applied only when an active main activity exists.
        MainActivity activity = MainActivity.getActiveInstance();
        if (activity != null) {
            activity.setMiniPlayerVisible(isNavigationEnabled());
            activity.setMiniPlayerHidden(isPlayerVisible());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        View root = getView();
        SparseArray<Parcelable> mStateArray = new SparseArray<>();
        if (root != null) {
            root.saveHierarchyState(mStateArray);
        }
        // An array is saved even without a view, empty in that case, and onViewStateRestored
        // restores from it.
        outState.putSparseParcelableArray("mStateArray", mStateArray);
        if (pageLoadReporter != null) {
            // The reporter is saved under the same key that getPageLoadReporter and
            // onViewStateRestored read.
            outState.putParcelable("isSendPageLoadStart", pageLoadReporter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ServiceLocator.ConfigHolder.getFragmentHub().dispatchStart(this);
        onStart2();
    }

    @Override
    public void onStop() {
        super.onStop();
        ServiceLocator.ConfigHolder.getFragmentHub().dispatchStop(this);
        onStop2();
        KwLog.logInfo(logTag, getClass().getSimpleName() + "@" + getPageTag() + " onStop");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KwLog.logInfo(getSimpleClassName(), " onViewCreated className:" + getClass().getSimpleName());
        // Only in landscape is the optional root_view child made to fit system windows.
        if (!ScreenUtils.isPortraitMode()) {
            View rootView = view.findViewById(R.id.root_view);
            if (rootView != null) {
                rootView.setFitsSystemWindows(true);
            }
        }
        ServiceLocator.ConfigHolder.getFragmentHub().dispatchViewCreated(this, view);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        View v = getView();
        if (savedInstanceState != null) {
            // A restore failure is logged and ignored, so a bad saved state does not stop the page
            // from showing.
            SparseArray mStateArray = savedInstanceState.getSparseParcelableArray("mStateArray");
            if (v != null && mStateArray != null) {
                try {
                    v.restoreHierarchyState(mStateArray);
                } catch (Throwable e) {
                    KwLog.logError(logTag, "restoreHierarchyState error:" + e.getMessage());
                }
            }
            // When a bundle exists, this replaces the reporter with the saved one, which is null
            // if none was saved.
            pageLoadReporter = savedInstanceState.getParcelable("isSendPageLoadStart");
        }
    }

    protected void onFreeModeChanged(FreeModeType freeModeType, long end) {
    }

    /** Runs at the end of onStart (重载). */
    public void onStart2() {
    }

    /** Runs in onStop (重载). */
    public void onStop2() {
    }
}
