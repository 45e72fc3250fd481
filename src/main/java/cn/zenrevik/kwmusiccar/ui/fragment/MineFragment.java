/*
 * Shows the user's "mine" menu as a grid of typed items and turns each click into navigation, a
 * dialog or a settings toggle, chosen by the item's type code. onViewCreated creates the adapter
 * and grid, fills the list through buildMenuItems, and registers four EventBus observers;
 * onDestroyView unregisters the same four objects and releases the adapter. The observers react to
 * user, VIP, playlist and recommend-switch events by clearing the business cache and repainting
 * items. Every repaint goes through refreshMenuItem, which also notifies the shell's feature
 * flags. A mine popup ad is fetched on page-in until one fetch callback has returned.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ad.AdFetcher;
import ad.AdInfo;
import app.cachepolicy.CacheManager;
import decoration.ItemSpacingDecoration;
import event.EventBus;
import event.EventType;
import events.EventKeys;
import app.command.FeatureFlags;
import app.manager.ServiceHub;
import navigation.FragmentNavigator;
import player.listener.EmptyMusicListener;
import player.listener.EmptyOnlineListener;
import player.listener.EmptyVipListener;
import recycler.BaseAdapter;
import app.log.LogReporter;
import settings.AppSettings;
import settings.ColumnCountHelper;
import app.auto.AppShell;
import app.auto.ServiceLocator;
import skin.SkinManager;
import listener.BooleanStateListener;
import app.xpm.XpmManager;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.bean.quku.StartUpConfig;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ClickUtils;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ScreenUtils2;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.MineAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.util.BusinessUtil;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.RecommendSetting;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusiccar.priletra.PrileTraActivity;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu fragment that acts as the click listener for its own adapter, so onItemClick receives every
 * tap on the grid.
 */
public class MineFragment extends LazyLoadFragment implements BaseAdapter.OnItemClickListener {
    /**
     * Null until onViewCreated creates it, so every method that touches it checks for null first;
     * onDestroyView releases it but leaves the reference set.
     */
    public MineAdapter adapter = null;
    private RecyclerView recyclerView;
    private View businessLayout;
    /**
     * Starts true and is cleared only inside the ad fetch callback, so reportPageIn tries again on
     * each page-in until one fetch has answered, whether it succeeded or failed. If the cache key
     * is missing, no fetch runs and the flag stays true.
     */
    private boolean popupAdPending = true;

    /**
     * On a user-info result or failure, the cached business data is dropped and item 0, the login
     * entry that buildMenuItems always puts first, is repainted with the partial-update payload.
     */
    private EmptyOnlineListener userInfoObserver = new EmptyOnlineListener() {
        @Override
        public void onResult(boolean success, String message, int code) {
            super.onResult(success, message, code);
            BusinessUtil.clearCache();
            refreshMenuItem(0);
            // The guide bar is reloaded only in landscape, matching the layouts where it is shown
            // beside the grid.
            if (!ScreenUtils.isPortraitMode()) {
                BusinessUtil.loadGuideBar(MineFragment.this,businessLayout, 1, SkinManager.getInstance().isDeepMode(), getSourceType());
            }
        }

        @Override
        public void onFailure(boolean success, String message) {
            super.onFailure(success, message);
            BusinessUtil.clearCache();
            refreshMenuItem(0);
            if (!ScreenUtils.isPortraitMode()) {
                BusinessUtil.loadGuideBar(MineFragment.this,businessLayout, 1, SkinManager.getInstance().isDeepMode(), getSourceType());
            }
        }

        // A detailed result only repaints the login item; it keeps the business cache and leaves
        // the guide bar alone.
        @Override
        public void onDetailedResult(boolean success, String message, String extra) {
            super.onDetailedResult(success, message, extra);
            KwLog.logDebug("MineFragment-onLogin", "MineFragment-IUserInfoMgrObserver_OnLogin");
            refreshMenuItem(0);
        }
    };
    /**
     * A loaded VIP list changes what the login item and guide bar show, so it clears the cache and
     * repaints them the same way a user-info result does.
     */
    private EmptyVipListener vipObserver = new EmptyVipListener() {
        @Override
        public void onVipListLoaded(List<VipUserInfo> vipList) {
            BusinessUtil.clearCache();
            refreshMenuItem(0);
            if (!ScreenUtils.isPortraitMode()) {
                BusinessUtil.loadGuideBar(MineFragment.this,businessLayout, 1, SkinManager.getInstance().isDeepMode(), getSourceType());
            }
        }
    };
    /**
     * Kept in a final field so that register in onViewCreated and unregister in onDestroyView are
     * given the very same listener object.
     */
    private final BooleanStateListener recommendSwitchObserver = this::onRecommendSwitchChanged;

    private void onRecommendSwitchChanged(final boolean open) {
        KwLog.logWarn("MineFragment", "recommendSwitchObserver open : " + open);

        refreshRecommendItem();
    }

    /**
     * When a playlist is saved, the repaint of item 0 is handed to EventBus.post as a task instead
     * of being called inline from the music listener callback.
     */
    private EmptyMusicListener refreshObserver = new EmptyMusicListener() {
        @Override
        public void onPlaylistSaved() {
            super.onPlaylistSaved();
            EventBus.getInstance().post(new EventBus.TaskCallback() {
                @Override
                public void call() {
                    refreshMenuItem(0);
                }
            });
        }
    };

    /**
     * The layout resource is chosen once, when the fragment is constructed, from the portrait
     * check at that moment.
     */
    public MineFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutRes(R.layout.fragment_mine_vertical);
        } else {
            setContentLayoutRes(R.layout.fragment_mine);

        }
    }

    /**
     * 刷新推荐设置的 Item
     */
    private void refreshRecommendItem() {
        // Finds the personalised-recommendation entry by its type, 24, and not by a fixed index,
        // because the entries before it are conditional and the feature-flag filter can remove
        // items. On devices without that entry the loop finds nothing and no item is repainted.
        if (adapter == null)
            return;
        List<MineAdapter.MineItem> items = adapter.getItems();
        if (items == null || items.isEmpty())
            return;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            MineAdapter.MineItem item = items.get(i);
            // 24：个性化推荐
            if (item != null && item.getType() == 24) {
                refreshMenuItem(i);
                return;
            }
        }
    }

    /**
     * Any button closes the dialog, but only the positive one turns recommendation off, repaints
     * the tapped position and shows the toast. The position is the one captured when the item was
     * clicked.
     */
    private void onRecommendCloseDialog(int position, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            setRecommendEnabled(false);
            refreshMenuItem(position);

            ToastUtils.postToastForced("个性化推荐已关闭");
        }
        dialog.dismiss();
    }

    /**
     * Stores the new value first and then broadcasts it on RECOMMEND_SWITCH. This fragment's own
     * recommendSwitchObserver receives the broadcast as well, so the recommend item is repainted
     * again through refreshRecommendItem after the caller's direct refresh.
     */
    private void setRecommendEnabled(final boolean enabled) {
        RecommendSetting.setOpenRecommend(enabled);

        EventBus.getInstance().notifyObservers(EventKeys.RECOMMEND_SWITCH, new EventBus.EventCallback<BooleanStateListener>() {
            @Override
            public void call() {
                ob.onStateToggled(enabled);
            }
        });
    }

    /**
     * Builds the statistics path from this page's source type with the label appended as a child,
     * then reports it under the OPEN_PAGE key.
     */
    private void reportOpenPage(String label) {
        SourceType from = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(label);
        LogReporter.reportKeyValue(from.generatePath(), "OPEN_PAGE");
    }

    /**
     * Only the positive button turns on download-while-listening. The toast is posted before the
     * cache manager is changed, then the captured position is repainted.
     */
    private void onDownloadWhenListenDialog(int position, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ToastUtils.postToastForced("边听边存已打开，收听歌曲将自动下载（不含付费歌曲和听吧)");
            ServiceHub.getCacheMgr().setDownloadWhenListen(true);
            refreshMenuItem(position);
        }
        dialog.dismiss();

    }

    /**
     * The flag is passed on as the adapter's dark-mode state and the guide bar theme.
     * onViewCreated calls this with the skin's deep-mode value, not with the page's visibility.
     */
    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        if (adapter != null)
            adapter.setDarkMode(isVisibleToUser);
        BusinessUtil.updateGuideBarTheme(isVisibleToUser, businessLayout);
    }


    /**
     * On first visibility the page load is reported and the guide bar is loaded in both
     * orientations, unlike the observers, which reload it only in landscape.
     */
    @Override
    protected void loadFirstVisible(Bundle bundle) {
        super.loadFirstVisible(bundle);
        reportPageLoad("MAIN_MINE");
        BusinessUtil.loadGuideBar(this, businessLayout, 1, SkinManager.getInstance().isDeepMode(), getSourceType());

    }

    /**
     * Builds the menu in display order. The login item must stay at index 0, because
     * refreshMenuItem(0) repaints that index with a payload. Entries for sound effects, download
     * management, holographic scenes, download-while-listening and recommendation are added only
     * when their conditions hold.
     */
    private void buildMenuItems() {
        List<MineAdapter.MineItem> datas = new ArrayList<>();
        //用户信息
        MineAdapter.MineItem itemLogin = MineAdapter.MineItem.ofTypeAndText(5, "登录");
        datas.add(itemLogin);

        //最近播放
        MineAdapter.MineItem item2 = MineAdapter.MineItem.ofMusicList(ServiceHub.getListMgr().getMusicListByName("最近播放"));
        item2.setText(getString(R.string.text_recently));
        datas.add(item2);
        //喜欢的音乐
        datas.add(MineAdapter.MineItem.ofText(getString(R.string.text_favorite)));
        //自建歌单
        datas.add(MineAdapter.MineItem.ofTypeAndText(13, getString(R.string.text_mylist)));

        //本地音乐
        datas.add(MineAdapter.MineItem.ofTypeAndText(15, "本地音乐"));
        //皮肤
        datas.add(MineAdapter.MineItem.ofTypeAndText(2, "皮肤"));
        //音效
        int soundEffectCount = AppSettings.getInstance().getInt("setting_effect", 0);
        // The stored count hides the entry from 10 upward. With the default of 0, the entry is
        // shown whenever the scene-effect flag is enabled.
        if (soundEffectCount < 10) {
            if (FeatureFlags.sceneEffect.isEnabled()) {
                datas.add(MineAdapter.MineItem.ofTypeAndText(3, "音效"));
            }
        }
        //下载管理
        if (!MusicListUtils.isDownloadHidden()) {
            datas.add(MineAdapter.MineItem.ofTypeAndText(12, "下载管理"));
        }

        //全息声音
        StartUpConfig startUpConfig = ServiceHub.getStartUpConfig().getConfig();
        if (startUpConfig != null && startUpConfig.isRelaxSceneEnabled()) {
            datas.add(MineAdapter.MineItem.ofTypeAndText(23, "全息声音场景"));
        }
        //青少年模式
        datas.add(MineAdapter.MineItem.ofTypeAndText(22, getString(R.string.young_mode)));

        //试听音质
        datas.add(MineAdapter.MineItem.ofTypeAndText(4, "试听音质"));
        //下载音质
        datas.add(MineAdapter.MineItem.ofTypeAndText(6, "下载音质"));

        //边听边存
        int downloadWhenListen = AppSettings.getInstance().getInt("setting_downloadWhenListen", 0);
        // Same threshold as sound effects: a stored value of 9 still shows the entry and 10 hides
        // it.
        if (downloadWhenListen < 10) {
            datas.add(MineAdapter.MineItem.ofTypeAndText(11, "边听边存"));
        }

        //清除缓存
        datas.add(MineAdapter.MineItem.ofTypeAndText(8, "清除缓存"));
        //个性化推荐
        AppShell appShell = ServiceLocator.appShell;
        // The recommendation entry (type 24) exists only on tablets, so refreshRecommendItem has
        // nothing to find elsewhere.
        if (appShell.isTablet()) {
            datas.add(MineAdapter.MineItem.ofTypeAndText(24, "个性化推荐"));
        }
        //关于我们
        datas.add(MineAdapter.MineItem.ofTypeAndText(9, "关于我们"));

        //退出程序
        datas.add(MineAdapter.MineItem.ofTypeAndText(10, "退出"));

        // The shell may change the list in place before it reaches the adapter. Click positions
        // therefore refer to the filtered list. onViewCreated creates the adapter before calling
        // this method, so the null check passes there.
        appShell.getFeatureFlags().filterMineItems(this, datas);
        if (adapter != null) {
            adapter.setItems(datas);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // The view helper is created only in landscape, in onViewCreated, so in portrait it may be
        // absent here.
        if (getViewHelper() != null)
            getViewHelper().onResume();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        KwLog.logError("yuetinglog", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentPause");
        // Focus is moved to the fragment's root view when the page pauses.
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page-load-finish report is sent in onCreate, before any view exists.
        reportPageLoadFinish();
    }

    @Override
    protected void reportPageIn() {
        super.reportPageIn();
        if (!popupAdPending) {
            return;
        }
        final AdType type = AdType.MINE_POPUP;
        CacheManager inst = CacheManager.getInstance();
        // A fetch starts only when the AD_CACHE group already holds a key named after this ad
        // type.
        boolean isCache = inst.hasKey("AD_CACHE", type.toString());
        if (isCache) {
            AdFetcher.fetch(type.getId(), new ResultCallback<AdInfo>() {
                @Override
                public void onResult(ApiResult<AdInfo> result) {
                    if (result.isSuccess()) {
                        KwLog.logInfo("MineFragment", " fetchPopupAdInfo success");
                    } else {
                        KwLog.logInfo("MineFragment", " fetchPopupAdInfo failed error:" + result.getError());
                    }
                    // Cleared on both outcomes, so a failed fetch is not retried on later
                    // page-ins.
                    popupAdPending = false;
                }
            });
        } else {
            KwLog.logInfo("MineFragment", " AdType.MINE_POPUP isOutFile false");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These four calls mirror the registrations at the end of onViewCreated and use the same
        // listener objects.
        EventBus.getInstance().unregister(EventType.USER_INFO, userInfoObserver);
        EventBus.getInstance().unregister(EventType.VIP_INFO, vipObserver);
        EventBus.getInstance().unregister(EventType.MUSIC_LIST, refreshObserver);
        EventBus.getInstance().unregister(EventKeys.RECOMMEND_SWITCH, recommendSwitchObserver);

        if (adapter != null)
            adapter.release();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_content);
        businessLayout = view.findViewById(R.id.layout_business);

        // Grid orientation and statistics use this resolved value, while the layout resource and
        // the guide-bar checks use ScreenUtils.isPortraitMode.
        boolean portrait = ScreenUtils.resolvePortrait(true, KwApp.getInstance());
        //初始化 adapter
        adapter = new MineAdapter(this, getContext(), portrait);
        //最大列
        GridLayoutManager layoutManager;
        // Portrait uses a vertical grid with the configured column count and enables item
        // statistics. Landscape uses a horizontal grid, where the span count sets the number of
        // rows.
        if (portrait) {
            layoutManager = new KwGridLayoutManager(getContext(), ColumnCountHelper.getColumnCount(), RecyclerView.VERTICAL, false);
            adapter.setStatEnabled(true);
            adapter.setSourceType(getSourceType());
        } else {
            layoutManager = new KwGridLayoutManager(getContext(), ScreenUtils2.getSpanCount(), RecyclerView.HORIZONTAL, false);
        }

        // 视图类型为 0 的条目横跨整行
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An item whose view type is 0 takes every span of the line, while all other items
                // take one. With a span count of 4, a type-0 item fills a whole row, or a whole
                // column in the horizontal grid.
                if (adapter != null) {
                    int type = adapter.getItemViewType(position);
                    if (type == 0) {
                        return layoutManager.getSpanCount();
                    }
                }
                return 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(10));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each change of scroll state is reported under the MAIN_MINE page code.
                XpmManager.INSTANCE.report(2, "MAIN_MINE", newState);
            }
        });

        // The items are filled after the adapter is attached, so setItems updates a list that is
        // already bound to the RecyclerView.
        buildMenuItems();
        if (!ScreenUtils.isPortraitMode()) {
            // The view helper is set up only in landscape; onFragmentResume checks for its absence
            // in portrait.
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }

        adapter.setOnItemClickListener(this);

        boolean isDeepMode = SkinManager.getInstance().isDeepMode();
        onUserVisibleChanged(isDeepMode);

        // The observers are registered last, after the adapter exists, so their calls to
        // refreshMenuItem find an adapter to notify.
        EventBus.getInstance().register(EventType.USER_INFO, userInfoObserver);
        EventBus.getInstance().register(EventType.VIP_INFO, vipObserver);
        EventBus.getInstance().register(EventType.MUSIC_LIST, refreshObserver);
        EventBus.getInstance().register(EventKeys.RECOMMEND_SWITCH, recommendSwitchObserver);
    }

    @Override
    public String getPageCode() {
        return "UserCenterTab";
    }

    @Override
    public void onItemClick(BaseAdapter adapter, int position) {
        // Rapid repeat taps are dropped by the shared click throttle before any item is looked up.
        if (!ClickUtils.canClick())
            return;
        MineAdapter localAdapter = null;
        // Only a MineAdapter can supply MineItem entries. A click from any other adapter is logged
        // and ignored.
        if (adapter instanceof MineAdapter) {
            localAdapter = (MineAdapter) adapter;
        }
        if (localAdapter == null) {
            KwLog.logError("MineFragment", "onItemClick error localAdapter is null");
            return;
        }

        MineAdapter.MineItem item = localAdapter.getItem(position);
        KwLog.logDebug("MineFragment", item.getType() + "");
        String text = null;

        // Dispatches on the item's type code. Cases 1, 16 and 23 only clear a cache or record the
        // source path, and open nothing in this method. Types without a case, such as the
        // favourites entry, fall through to default.
        switch (item.getType()) {
            //最近播放
            case 1:
                RecentListFragment.clearCache();
                break;
            //自建歌单
            case 13:
                // Managing one's own playlists requires a valid login; otherwise the login dialog
                // opens instead of the list.
                if (UserInfoHelper.isLoginValid()) {
                    Class targetClass = MyMusicListFragment.class;
                    SourceType path = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(item.getText());
                    FragmentNavigator.openWithArgs(targetClass, BaseKuwoFragment.buildArguments(item.getText(), path));
                } else {
                    DialogUtils.showLoginDialog(getContext());
                }
                break;
            //登录
            case 5:

                //用户如果登陆了首先让其退出登录，如果没有登录让其登录
                if (UserInfoHelper.isLoginValid()) {
                    // A logged-in user is asked to confirm logout. On the positive button, the
                    // car-play side is told first, then the session is ended, then the shell is
                    // notified of the changed login state.
                    DialogUtils.showAlertDialogTwo(getContext(), "悦听提示", "是否确定退出登录？", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                KwCarPlay.onUserLogout(1);
                                UserInfoHelper.logout("MineFragment-clickLogout");
                                ServiceLocator.appShell.onLoginStateChanged();
                            }
                        }
                    });

                } else {
                    // When no login is valid, the login dialog opens and the login page is
                    // reported as opened.
                    DialogUtils.showLoginDialog(getContext());
                    text = getString(R.string.login_page_name);
                    reportOpenPage(text);
                }
                break;
            case 6:
                DialogUtils.showUserDialog(getContext());
                break;
            //皮肤 也就是外观
            case 2:
                boolean deepMode = SkinManager.getInstance().isDeepMode();
                FragmentNavigator.open(SkinPickerFragment.class);
                text = getString(R.string.skin_page_name);
                reportOpenPage(text);
                break;
            //音效
            case 3:
                SoundEffectFragment.open(getSourceType());
                break;
            //试听音质
            case 4:
                DialogUtils.showQualityDialog(getActivity());
                break;
            //下载管理
            case 12:
                text = getString(R.string.my_downloader);
                Class targetClass2 = DownloadManageFragment.class;
                SourceType path2 = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(text);
                FragmentNavigator.openWithArgs(targetClass2, BaseKuwoFragment.buildArguments(text, path2));
                reportOpenPage(text);
                break;
            case 9: //关于我们
                FragmentNavigator.open(CheckUpdateFragment.class);
                break;
            case 10: //退出程序
                KwLog.logInfo("MineFragment", " m:onItemClick action:exitApp");
                KwApp.getInstance().exitApp();
                break;
            case 11://边听边存
                // Turning download-while-listening on needs confirmation in a dialog, while
                // turning it off happens at once and repaints the tapped entry.
                if (!ServiceHub.getCacheMgr().isDownloadWhenListen()) {
                    DialogUtils.showAlertDialogTwo(getContext(), getString(R.string.dialog_title), getResources().getString(R.string.hint_open_download_when_play),
                            "开启", "取消",
                            (dialog, which) -> onDownloadWhenListenDialog(position, dialog, which));
                } else {
                    ServiceHub.getCacheMgr().setDownloadWhenListen(false);
                    refreshMenuItem(position);
                }
                break;
            case 8://清除缓存
                text = getString(R.string.clear_cache_page_name);
                Class targetClass1 = ClearCacheFragment.class;
                SourceType path1 = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(text);
                FragmentNavigator.openWithArgs(targetClass1, BaseKuwoFragment.buildArguments(text, path1));
                reportOpenPage(getString(R.string.clear_cache_page_name));
                break;
            //会员中心
            case 14:
                // The VIP centre opens only while a MainActivity instance is active; otherwise the
                // tap is just logged.
                MainActivity instance = MainActivity.getActiveInstance();
                if (instance != null) {
                    String key = "vipcenter_open";
                    JumpUtils.openUrlInActivity(instance, key, 0);
                    text = getString(R.string.vip_center_page_name);
                    reportOpenPage(text);
                } else {
                    KwLog.logDebug("MineFragment", "MainActivity.getInstance() is null");
                }
                break;

            //本地音乐
            case 15:
                Class targetClass3 = LocalHomeFragment.class;
                // The item text is passed through makeNoEmptyStr before it is used as both the
                // page title and the path segment.
                String name = SourceType.makeNoEmptyStr(item.getText());
                SourceType path3 = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name);
                FragmentNavigator.openWithArgs(targetClass3, BaseKuwoFragment.buildArguments(name, path3));
                break;
            //收藏
            case 16:
                MyCollectionFragment.updateSourcePath(getSourceType());
                break;
            //全息声音场景
            case 23:
                RelaxFragment.reportSource(getSourceType());
                break;
            //青少年模式
            case 22:
                text = getString(R.string.young_mode);
                reportOpenPage(text);
                Intent intent = new Intent(getActivity(), PrileTraActivity.class);
                startActivity(intent);
                break;
            //个性化推荐
            case 24:
                // Closing personalised recommendation asks for confirmation, while opening it
                // applies at once, repaints the entry and shows a toast.
                if (RecommendSetting.isOpenRecommend()) {
                    DialogUtils.showAlertDialogTwo(getContext(), getString(R.string.dialog_title),
                            "关闭个性化推荐后，将不再根据您的口味更新每日推荐、猜你喜欢、为你推荐歌单等内容，确定关闭吗?",
                            "确定", "取消",
                            (dialog, which) -> onRecommendCloseDialog(position, dialog, which));
                } else {
                    setRecommendEnabled(true);
                    refreshMenuItem(position);

                    ToastUtils.postToastForced("个性化推荐已打开");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 通知 item 状态更新
     */
    public void refreshMenuItem(int position) {
        // Position 0 is repainted with REFRESH_PAYLOAD as a partial update, a positive position is
        // rebound in full, and a negative one redraws the whole list. For example,
        // refreshMenuItem(-1) calls notifyDataSetChanged.
        if (adapter != null) {
            if (position == 0) {
                adapter.notifyItemChanged(0, MineAdapter.REFRESH_PAYLOAD);
            } else if (position > 0) {
                adapter.notifyItemChanged(position);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        // The feature-flag hook runs on every call, even when there is no adapter yet.
        ServiceLocator.appShell.getFeatureFlags().onMineItemChanged(this, recyclerView, position);
    }

}
