/*
 * Shows one HiRes zone as a grid of album and song-list cards, with a title, a pull-refresh layout
 * and a small play-control bar. The zone comes either as a serialized HiResZone in the arguments
 * or as a zone id read from scheme params. With an id, the presenter loads every zone and hands
 * the matching one to showZone, and refreshView then pushes its modules into the adapter. A tap on
 * a card opens a song-list or album detail page, chosen by the module type. A tap on a card's play
 * button either toggles the current playback or fetches that module's songs and replaces the play
 * queue with them.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auto.ServiceLocator;
import app.log.LogReporter;
import app.manager.ServiceHub;
import app.screen.DecorationFactory;
import app.screen.GridLayoutFactory;
import app.xpm.XpmManager;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ContextReleaseUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshLayoutControl;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import recycler.BaseAdapter;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import skin.SkinManager;

import prefs.PreferenceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * HiRes Audio 专辑列表
 */
public class HiResAlbumFragment extends BaseMvpFragment<HiResAlbumView, HiResAlbumPresenter> implements HiResAlbumView {
    /**
     * TAG labels this class's log lines.
     */
    private static final String TAG = HiResAlbumFragment.class.getSimpleName();
    /**
     * The scheme-param key whose value becomes zoneId.
     */
    public static String KEY_TYPE = "key_type";
    /**
     * Left empty when no scheme params are parsed; loadData then makes no request.
     */
    private String zoneId;

    private TextView titleView;
    private RecyclerView recyclerView;
    private HiResAlbumAdapter adapter;
    private StateView stateView;
    private RefreshLayoutControl refreshLayout;
    private RefreshListener footerView;
    private StateView.RetryListener retryListener;
    /**
     * Comes from the arguments or from showZone, and supplies both the title and the module list.
     */
    private HiResZone zone;
    private HiResAlbumAdapter.ItemClickListener playClickListener;
    /**
     * The field is nulled in onDestroyView and rebuilt in onViewCreated, so a recreated view gets
     * a working listener again.
     */
    private BaseAdapter.OnItemClickListener itemClickListener = (view, position) -> openModuleItem(view, position);
    private View playControlView;

    /**
     * The content layout is chosen once, at construction, from the orientation at that moment.
     */
    public HiResAlbumFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutRes(R.layout.fragment_five_one_album_vertical);
        } else {
            setContentLayoutRes(R.layout.fragment_five_one_album);
        }
    }

    /**
     * The instanceof check ignores rows whose item is not a HiResModule. Type "8" opens
     * SongListDetailFragment and "13" opens AlbumMusicFragment, "15" and any other type do
     * nothing, and both detail pages receive their info under the key "key_songlist_info".
     */
    private void openModuleItem(BaseAdapter view, int position) {
        if (view.getItem(position) instanceof HiResZone.HiResModule) {
            HiResZone.HiResModule item = (HiResZone.HiResModule) view.getItem(position);
            switch (item.getType()) {
                //Type为8时，ID是歌单ID，这个是歌单类型的模块
                case "8":
                    SongListInfo songListInfo = new SongListInfo();
                    songListInfo.setName(item.getName());
                    songListInfo.setImageUrl(item.getImageUrl());
                    songListInfo.setId(String.valueOf(item.getId()));
                    //创建SourceType
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                    // A null name skips navigation and logs a warning instead.
                    if (item.getName() != null) {
                        sourceType.appendChild(item.getName());
                        Bundle songListArgs = BaseKuwoFragment.buildArguments(item.getName(), sourceType);
                        songListArgs.putSerializable("key_songlist_info", songListInfo);
                        FragmentNavigator.navigate(SongListDetailFragment.class, songListArgs);
                    } else {
                        KwLog.logWarn(TAG, StringUtils.format(" onItemClick item:%s ", item));
                    }
                    // 设置日志埋点
                    Map<String, String> extras = new HashMap<>();
                    extras.put("EVENT_NAME", "click_HiresAudio_Album");
                    extras.put("page_id", getPageCode());
                    extras.put("elem_name", item.getName());
                    extras.put("elem_id", Long.toString(item.getId()));
                    LogReporter.reportKeyValueExtras(sourceType.generatePath(), "OPEN_PAGE", extras);
                    break;
                //Type为13时，ID是专辑ID
                case "13":
                    AlbumInfo albumInfo = new AlbumInfo();
                    albumInfo.setName(item.getName());
                    albumInfo.setImageUrl(item.getImageUrl());
                    albumInfo.setId(String.valueOf(item.getId()));
                    //创建SourceType
                    SourceType sourceType2 = SourceType.makeSourceTypeWithRoot(getSourceType());
                    if (item.getName() != null) {
                        sourceType2.appendChild(item.getName());
                        Bundle SongListInfo = BaseKuwoFragment.buildArguments(item.getName(), sourceType2);
                        SongListInfo.putSerializable("key_songlist_info", albumInfo);
                        FragmentNavigator.navigate(AlbumMusicFragment.class, SongListInfo);
                    } else {
                        KwLog.logWarn(TAG, StringUtils.format(" onItemClick item:%s ", item));
                    }
                    // Album opens report only the source path, without the extras map that
                    // song-list opens carry.
                    LogReporter.reportKeyValue(sourceType2.generatePath(true), "OPEN_PAGE");
                    break;
                case "15":
                    break;
            }
        }
    }


    private void reloadData() {
        loadData();
    }

    /**
     * Only types "8" and "13" react. When the player says this module is the pre-play source, the
     * tap toggles: PLAYING or BUFFERING pauses, and any other status resumes. Otherwise the
     * module's songs are fetched from page 0, and showMusicList starts them.
     */
    private void onPlayClick(int position) {
        HiResZone.HiResModule item = adapter.getItem(position);
        if ("8".equals(item.getType()) || "13".equals(item.getType())) {
            //先创建一个SourceType
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            if (item.getName() != null) {
                sourceType.appendChild(item.getName());
            }
            if (PlayerStateManager.getInstance().isPreplayFrom(item.getId())) {
                // The play source is marked as the touchscreen before the pause or resume is
                // issued.
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                if (ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.PLAYING || ServiceHub.getPlayerEvents().getStatus() == PlayProxy.Status.BUFFERING) {
                    ServiceHub.getPlayerEvents().pause();
                    LogReporter.reportKeyValue(sourceType.generatePath(true), "PAUSE");

                } else {
                    //继续播放
                    PlayController.getInstance().continuePlay(1, ContinuePlayFrom.HIRES_ALBUM_FRAGMENT);
                    LogReporter.reportKeyValue(sourceType.generatePath(true), "PLAY");
                }
            } else {
                //这里的歌单类型是：8，Hires专辑的类型是：13
                if ("8".equals(item.getType())) {
                    presenter.fetchSongs(item.getId(), 0, sourceType);
                } else if ("13".equals(item.getType())) {
                    presenter.fetchAlbum(item.getId(), 0, sourceType);
                }
            }

        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before any view exists, so onViewCreated can already show the
        // title of a zone passed in the arguments.
        readArguments(savedInstanceState);
    }

    private void loadData() {
        // No request is made without an id, which leaves a zone from the arguments shown as it is.
        if (!TextUtils.isEmpty(zoneId)) {
            presenter.loadZones(zoneId);
        }
    }

    private void readArguments(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) return;
        //如果意图处理成功，就不处理bundle
        if (!parseSchemeParams(savedInstanceState, args)) {
            if (args.containsKey("key_page_hi_res_zone")) {
                zone = (HiResZone) BundleUtils.getSerializable(getArguments(), "key_page_hi_res_zone");
            }
        }
    }

    /**
     * A null zone or a null module list skips the title and the data. The skin colors are applied
     * either way.
     */
    private void refreshView() {
        if (this.zone != null && this.zone.getModules() != null) {
            //显示标题
            ViewUtils2.bindText(this.zone.getTitle(), this.titleView);
            titleView.setText(this.zone.getTitle());
            adapter.setData(this.zone.getModules());

        }
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    @Override
    protected void onUserVisibleChanged(boolean isDeepMode) {
        super.onUserVisibleChanged(isDeepMode);
        // Deep mode picks deep_background and otherwise main_background_color. The same flag then
        // goes to the adapter as its playing mode, which recolors the names.
        ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(isDeepMode ? R.color.deep_background : R.color.main_background_color), getRootView());
        if (adapter != null)
            adapter.setPlayingMode(isDeepMode);
        ServiceLocator.INSTANCE.getSkinHelper().applySkin(this, isDeepMode);
    }

    /**
     * With no rows shown, the error fills the page: 3 is no data, 2 is network error, and any
     * other code is server error. With rows present the error only toasts. Both cases turn off
     * load-more on the refresh layout.
     */
    @Override
    public void onError(int errorCode) {
        // stateView exists only after loadFirstVisible has run with a root view, so earlier errors
        // are ignored.
        if (null == stateView) {
            return;
        }
        stateView.hideState();
        if (adapter != null && adapter.getItemCount() <= 0) {//无数据返回
            if (errorCode == 3) {
                stateView.showNoData();
            } else if (errorCode == 2) {
                stateView.showNetworkError();
            } else {
                stateView.showServerError();
            }
        } else {
            showErrorToast(errorCode);
        }
        if (null != refreshLayout) {
            refreshLayout.setNoMoreData(false);
            refreshLayout.setLoadMoreEnabled(false);
        }
    }


    @Override
    protected void loadFirstVisible(@Nullable Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        // The view must be attached before loadData, because loadZones returns early while the
        // presenter has no view.
        presenter.attachView(this);
        loadData();
        View view = getRootView();
        if (null != view) {
            retryListener = () -> reloadData();
            // Retry re-runs the same zone load.
            stateView = new StateView(view, true, retryListener);
        }
    }


    @Override
    public void showZone(HiResZone zone) {
        // This assumes loadFirstVisible has already created stateView.
        stateView.hideState();
        this.zone = zone;
        refreshView();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(boolean isDeepMode) {
        // A decoration from the provider takes precedence, and the wide decoration is used only
        // when the provider returns null.
        RecyclerView.ItemDecoration itemDecoration = ServiceLocator.INSTANCE.getDecorationProvider().createDecoration(2, isDeepMode);
        return itemDecoration != null ? itemDecoration : DecorationFactory.createWideDecoration(isDeepMode);
    }

    @NonNull
    @Override
    protected GridLayoutManager createLayoutManager(boolean isDeepMode) {
        return GridLayoutFactory.createAdaptiveGridManager(getActivity(), isDeepMode);
    }

    @Override
    protected HiResAlbumPresenter createPresenter() {
        return new HiResAlbumPresenter();
    }

    @Override
    public void onFinish() {
        // The presenter calls this at the start of loadZones to show the loading state.
        if (stateView != null)
            stateView.showLoading();
    }

    @Override
    protected void onSchemeParamsParsed(@Nullable Bundle savedInstanceState, @NonNull JSONObject jObj) {
        super.onSchemeParamsParsed(savedInstanceState, jObj);
        // optString returns an empty string when the key is missing, so loadData then makes no
        // request.
        zoneId = jObj.optString(KEY_TYPE);
    }

    @Override
    public void showMusicList(List<Music> songList, long id) {
        // The queue is replaced with the fetched songs, and playback starts at the first song.
        PlayController.getInstance().replaceAndPlay(songList, 0);
        // The module id is stored as a string under key_pre_play_list_from in the "appconfig"
        // preferences.
        PreferenceHelper.saveString("appconfig", "key_pre_play_list_from", "" + id, true);

    }

    /**
     * Always a forced toast, never a page state, whatever is shown. The presenter reports both
     * play-fetch and zone-load failures through this method, with the same code meanings as
     * onError.
     */
    @Override
    public void showError(int errorCode) {
        if (errorCode == 3) {
            ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.data_empty));
        } else if (errorCode == 2) {
            ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.network_no_available));
        } else {
            ToastUtils.postToastForced(KwApp.getInstance().getString(R.string.server_error));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != presenter) {
            // Ends the presenter's requests, so results that arrive later do not reach this
            // torn-down view.
            presenter.onDestroy();
        }
        if (null != retryListener) {
            retryListener = null;
        }
        if (null != footerView) {
            footerView = null;
        }
        if (null != refreshLayout) {
            refreshLayout.release();
            refreshLayout = null;
        }
        if (null != adapter) {
            // Removes the adapter's player-state listener, which would otherwise keep firing after
            // the view is gone.
            adapter.release();
            adapter.setOnItemClickListener(null);
            itemClickListener = null;

            adapter.setItemClickListener(null);
            playClickListener = null;
            adapter = null;
        }

        ContextReleaseUtils.release(getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //业务控件
        titleView = view.findViewById(R.id.text_title);
        if (zone != null) {
            titleView.setText(zone.getTitle());
        }

        // The view helper is set up only in landscape, so getViewHelper is used only there.
        if (!ScreenUtils.isPortraitMode()) { //不在竖屏模式下初始化
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }

        LinearLayout ivSearch = view.findViewById(R.id.iv_search);
        ViewUtils2.setVisibility(View.GONE, ivSearch);
        // May be null in a layout without the bar; the scroll listener checks for that.
        playControlView = view.findViewById(R.id.layout_small_playcontrol);
        // 下拉刷新控件
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = initRecyclerView(view, R.id.recycle_view);
        adapter = new HiResAlbumAdapter(this);
        recyclerView.setAdapter(adapter);
        // 上报滚动状态，停止滚动时显示播放控制栏
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.INSTANCE.report(2, "FIVEONE_LIST", newState);
                if (playControlView != null) {
                    // The bar is visible only while the list is idle and hidden during any drag or
                    // fling.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        playControlView.setVisibility(View.VISIBLE);
                    } else {
                        playControlView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Null after a previous onDestroyView, so a recreated view gets a fresh listener.
        if (itemClickListener == null) {
            itemClickListener = (clickedAdapter, position) -> openModuleItem(clickedAdapter, position);
        }
        adapter.setOnItemClickListener(itemClickListener);
        // This must be set before the first layout creates holders, because each holder keeps the
        // listener it was built with.
        playClickListener = position -> {
            onPlayClick(position);
        };
        adapter.setItemClickListener(playClickListener);
        // Shows a zone from the arguments at once; zones loaded by id arrive later through
        // showZone.
        refreshView();
    }
}
