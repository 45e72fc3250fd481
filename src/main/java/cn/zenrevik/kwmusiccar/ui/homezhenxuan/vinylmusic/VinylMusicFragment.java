/*
 * Shows one vinyl album's detail page. onCreate reads the album from the fragment arguments and
 * gives it to the presenter. The presenter loads the track list and reports back through
 * onAlbumDetailLoaded or onError. onViewCreated binds views whose set differs by orientation:
 * portrait adds a fading collapsing header and a blurred cover background. Play, download and
 * favorite events from EventBus redraw the list or the collect button. Track, play-all and collect
 * clicks log analytics and pass the adapter's music list to PlayController or the presenter.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback3.CallbackUtil;
import app.callback3.StateListener;
import app.screen.DecorationFactory;
import app.screen.GridLayoutFactory;
import app.auto.ServiceLocator;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.PlayPermissionChecker;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.EmptyPlayObserver;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.SearchApi;
import cn.zenrevik.statistics.SourceType;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import favorite.FavoriteChangeObserver;
import favorite.FavoriteManager;

import imageloader.ImageLoader;

import musiclist.VinylMusicAdapter;

import recycler.BaseAdapter;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import download.DownloadTask;

import appbar.AppBarOffsetCallback;

import skin.SkinManager;

import player.listener.EmptyPlayDelegateListener;

import imagetarget.ImageLoadCallback;
import imagetarget.ImageLoadInfo;

import app.log.LogReporter;

import event.EventBus;
import event.EventType;

import listener.PlayStateListener;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the presenter's view: loading results arrive through onAlbumDetailLoaded and onError,
 * and favorite results arrive through setFavoriteState.
 */
public class VinylMusicFragment extends ImmerseStatusBarFragment<VinylMusicView, VinylMusicPresenter> implements VinylMusicView, StateListener {
    private VinylMusicAdapter adapter;
    private VinylAlbumInfo albumInfo;
    private TextView nameTextView;
    private TextView artistTextView;
    private View collectIconView;
    private View collectView;
    private TextView collectTextView;
    private ImageView headerBgView;
    private View playAllView;
    private TextView playAllTextView;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private StateView actionHelper;
    private IconFontTextView likeIconView;
    private TextView backTextView;
    private CommonScrollBar scrollBar;
    private ScrollExpandTextView describeTextView;
    private RelativeLayout rootLayout;
    private AppBarLayout appBarLayout;
    private View content;
    private View left_header;
    private View header_bg;
    private View titleTextView;

    /**
     * Re-queries this album's favorite state whenever the favorite set changes, so the collect
     * button follows changes made elsewhere.
     */
    private FavoriteChangeObserver musicStateListener = () -> onFavoriteChanged();


    /**
     * Orientation is read once here, so this instance keeps the layout resource chosen at
     * construction.
     */
    public VinylMusicFragment() {
        new PlayPermissionChecker();
        if (ScreenUtils.isPortraitMode()) {
            setRootLayoutRes(R.layout.fragment_vinylmusic_vertical);
        } else {
            setRootLayoutRes(R.layout.fragment_vinylmusic);
        }
    }

    /**
     * Must run before recyclerView.setAdapter in onViewCreated, which binds the adapter created
     * here. The source path is stamped on the adapter so played tracks carry where they came from.
     */
    private void initAdapter() {
        adapter = new VinylMusicAdapter();
        adapter.setSourcePath(SourceType.makeSourceTypeWithRoot(getSourceType()).generatePath());
        adapter.setOnItemClickListener((adapter, position) -> onItemClicked(adapter, position));
    }

    /**
     * Playback of the whole list starts at the clicked position before the rows are redrawn, so
     * the redraw sees the new current track. The analytics event is sent only when the position is
     * within the list and the track has a name.
     */
    private void onItemClicked(BaseAdapter adapter, int position) {
        List<Music> musicList = this.adapter.getMusicList();
        PlayController.getInstance().replaceAndPlay(musicList, position);
        this.adapter.notifyDataSetChanged();
        if (musicList != null && position >= 0 && position < musicList.size()) {
            Music music = musicList.get(position);
            if (music != null && !TextUtils.isEmpty(music.name)) {
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(music.name);
                HashMap<String, String> map = new HashMap<>();
                map.put("EVENT_NAME", "click_AlbumDetail_Music");
                map.put("page_id", getPageName());
                map.put("elem_name", music.name);
                map.put("elem_id", Long.toString(music.rid));
                map.put("list_id", Long.toString(albumInfo.getId()));
                LogReporter.reportKeyValueExtras(sourceType.generatePath(true), "PLAY", map);
            }
        }
    }

    /**
     * The retry action of the state view reloads the album detail. The view is attached to the
     * presenter before the load starts, because the presenter only delivers results while
     * getView() is non-null.
     */
    @Override
    protected void onInitViews(Bundle bundle) {
        super.onInitViews(bundle);
        View stateView = this.getRootView();
        if (stateView != null) {
            this.actionHelper = new StateView(stateView, () -> VinylMusicFragment.this.requestAlbumDetail());
        }
        presenter.attachView(this);
        presenter.loadAlbumDetail();

        presenter.refreshFavorite();
    }

    /**
     * Redraws rows only when a download reaches Finished; every other download state is only
     * logged.
     */
    private EmptyPlayObserver downloadObserver = new EmptyPlayObserver() {
        @Override
        public void onMusicAdded(DownloadTask downloadTask) {
            Log.e("IDownloadMgrObserver", downloadTask.music.name + " " + downloadTask.state);
            if (downloadTask.state == DownloadState.Finished) {
                adapter.notifyDataSetChanged();
            }
        }

    };

    private void onFavoriteChanged() {
        queryFavoriteState();
    }

    private RecyclerView.ItemDecoration createItemDecoration(boolean portraitMode) {
        return DecorationFactory.createListDecoration(portraitMode);
    }

    /**
     * Redraws every row on play, pause and queue, so the adapter can mark the track that is
     * current now.
     */
    private PlayStateListener musicObserver = new EmptyPlayDelegateListener() {

        @Override
        public void onMusicPlay(Music music) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayPaused() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onMusicQueued(Music music) {
            adapter.notifyDataSetChanged();
        }

    };

    private void requestAlbumDetail() {
        presenter.loadAlbumDetail();
    }

    /**
     * Resets to content first and then shows one overlay. State 3 shows empty, which is the code
     * the presenter sends for an album with no tracks; 2 shows no network; any other value shows
     * the generic error.
     */
    @Override
    public void onError(int state) {
        if (actionHelper == null) {
            return;
        }
        actionHelper.showContent();
        if (state == 3) {
            actionHelper.showEmpty();
        } else if (state == 2) {
            actionHelper.showNoNetwork();
        } else {
            actionHelper.showError();
        }
    }

    @Override
    public void onFinish() {
        if (actionHelper != null) {
            actionHelper.showLoading();
        }
    }

    @Override
    public void onStart2() {
        CallbackUtil.bind(this);
    }

    @Override
    public String getPageName() {
        return "AlbumDetail";
    }

    /**
     * The album comes from the "vinylItem" argument and may be null; the presenter and the view
     * code check for that. Each observer attached here is detached in onDestroy with the same
     * field instance, so the fields must not be replaced in between.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        albumInfo = (VinylAlbumInfo) BundleUtils.getObject(getArguments(), "vinylItem");
        presenter.setAlbumInfo(albumInfo);
        EventBus.getInstance().attachObserver(EventType.OBSERVER_PLAY, musicObserver);
        EventBus.getInstance().attachObserver(EventType.OBSERVER_DOWNLOAD, downloadObserver);
        EventBus.getInstance().attachObserver(FavoriteManager.OBSERVER_FAVORITE, musicStateListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().detachObserver(EventType.OBSERVER_PLAY, musicObserver);
        EventBus.getInstance().detachObserver(EventType.OBSERVER_DOWNLOAD, downloadObserver);
        EventBus.getInstance().detachObserver(FavoriteManager.OBSERVER_FAVORITE, musicStateListener);
    }

    private static void onBackClick(View view) {
        FragmentNavigator.back();
    }

    @Override
    public void onViewCreated(@NonNull View rootView, Bundle bundle) {
        super.onViewCreated(rootView, bundle);
        // A clickable root consumes touches, so taps do not reach views underneath this page.
        rootView.setClickable(true);
        backTextView = rootView.findViewById(R.id.tv_icon_back);
        ViewUtils2.setOnClickListener(view -> onBackClick(view), backTextView);
        recyclerView = rootView.findViewById(R.id.rv_content);
        // The layout manager and the item decoration both follow the current orientation, like the
        // layout resource chosen in the constructor.
        recyclerView.setLayoutManager(createLayoutManager(ScreenUtils.isPortraitMode()));
        recyclerView.addItemDecoration(createItemDecoration(ScreenUtils.isPortraitMode()));
        initAdapter();
        recyclerView.setAdapter(adapter);
        // The view helper exists only in landscape.
        if (!ScreenUtils.isPortraitMode()) {
            initViewHelper(rootView);
            getViewHelper().setSourceType(getSourceType());
        }
        rootLayout = rootView.findViewById(R.id.rl);
        content = rootView.findViewById(R.id.fl_content);
        left_header = rootView.findViewById(R.id.left_header);
        playAllView = rootView.findViewById(R.id.ll_play);
        playAllTextView = rootView.findViewById(R.id.tv_play_all);
        collectView = rootView.findViewById(R.id.ll_collect);
        likeIconView = rootView.findViewById(R.id.iv_like);
        collectIconView = rootView.findViewById(R.id.iv_collect);
        collectTextView = rootView.findViewById(R.id.tv_collect);
        ViewUtils2.setOnClickListener(view -> onPlayAllClick(view), playAllView);
        // The collect area and its icon share one handler, so both toggle the favorite.
        ViewUtils2.setOnClickListener(view -> onLikeClick(view), collectView, collectIconView);
        scrollBar = rootView.findViewById(R.id.scrollBar);
        ImageView albumImageView = rootView.findViewById(R.id.album_pic);
        describeTextView = (ScrollExpandTextView) rootView.findViewById(R.id.album_describe);
        if (describeTextView != null) {
            describeTextView.setOnExpandClickListener(view -> onDescribeClick(view));
        }
        nameTextView = rootView.findViewById(R.id.text_name);
        artistTextView = rootView.findViewById(R.id.tv_album_artist);

        // The cover is fetched as a bitmap first. The same bitmap then goes to the circle-cropped
        // request with fallback and error images, to the image view directly, and in portrait to
        // the blurred header background.
        if (albumInfo != null) {
            ViewUtils2.setText(albumInfo.getName(), nameTextView);
            ViewUtils2.setText(albumInfo.getArtist(), artistTextView);
            String imageUrl = albumInfo.getPicUrl();
            KwRequestOptions options = ImageLoader.createOptions().setFallbackResource(R.drawable.lyric_cover_loading_circle).setErrorResource(R.drawable.lyric_cover_loading_circle).circleCrop();
            ImageLoader.with(this).load(imageUrl).intoTarget(new ImageLoadCallback<BitmapDrawable>() {
                @Override
                public void onResourceReady(@NonNull BitmapDrawable drawable, @Nullable ImageLoadInfo imageLoadInfo) {
                    // On a detached fragment requireContext throws, and the cover is left alone.
                    try {
                        requireContext();

                    } catch (Throwable e) {
                        return;
                    }
                    // Loads through the application context rather than this fragment.
                    ImageLoader.withContext(KwApp.getInstance()).load(drawable.getBitmap()).apply(options).into(albumImageView);

                    ViewUtils2.setImageBitmap(drawable.getBitmap(), albumImageView);
                    if (ScreenUtils.isPortraitMode()) {
                        applyBlurBackground(drawable.getBitmap());
                    }
                }
            });
        }

        // Portrait only: the title fades in as the app bar collapses, and the header image follows
        // the skin's deep or light mode.
        if (ScreenUtils.isPortraitMode()) {
            titleTextView = rootView.findViewById(R.id.text_title);
            if (albumInfo != null) {
                ((TextView) titleTextView).setText(albumInfo.getName());
            }
            appBarLayout = rootView.findViewById(R.id.appbar);
            if (appBarLayout != null) {
                appBarLayout.addOnOffsetChangedListener(new ScrollOffsetListener());
                header_bg = rootView.findViewById(R.id.header_bg);
                headerBgView = rootView.findViewById(R.id.iv_header_bg);
                headerBgView.setBackgroundResource(SkinManager.getInstance().isDeepMode() ? R.drawable.music_list_header_bg_deep : R.drawable.music_list_header_bg);
            }

        }
        // The scroll bar follows the refresh layout; onDestroyView releases the layout.
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        if (refreshLayout != null) {
            if (scrollBar != null) {
                refreshLayout.bindScrollBar(scrollBar);
            }
        }
        ImageView imageView = rootView.findViewById(R.id.img_play_all);
        ViewUtils2.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.playall), imageView);
        // Theme is applied after all view fields are bound, since applyTheme colors them.
        applyTheme(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Called here from onViewCreated with the current skin mode. Orientation decides whether the
     * portrait header_bg or the landscape left_header is painted.
     */
    @Override
    protected void applyTheme(boolean isDeepMode) {
        super.applyTheme(isDeepMode);
        ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(isDeepMode ? R.color.deep_background : R.color.main_background_color), getRootView(), content);
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(isDeepMode ? R.color.deep_text : R.color.shallow_text), backTextView, nameTextView, artistTextView, playAllTextView);
        if (ScreenUtils.isPortraitMode()) {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(isDeepMode ? R.color.background_color_detailpage : R.color.shallow_background_color_detailpage), header_bg);
        } else {
            ViewUtils2.setBackgroundDrawable(SkinManager.getInstance().getSkinDrawable(isDeepMode ? R.drawable.shape_bg_top_right_deep : R.drawable.shape_bg_top_right), left_header);
        }
        if (describeTextView != null) {
            describeTextView.setDeepMode(isDeepMode);
        }
        if (adapter != null) {
            adapter.setDeepMode(isDeepMode);
        }
        // Re-queries the favorite state because setFavoriteState picks its colors from the current
        // deep mode.
        queryFavoriteState();
        ServiceLocator.INSTANCE.getSkinHelper().applySkin(this, isDeepMode);
    }

    /**
     * Logs first, then plays the adapter's list from index 0 and redraws the rows so the playing
     * mark moves.
     */
    private void onPlayAllClick(View view) {
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
        HashMap<String, String> map = new HashMap<>();
        map.put("EVENT_NAME", "click_AlbumDetail_PlayAll");
        map.put("page_id", getPageName());
        map.put("elem_name", "全部播放");
        map.put("list_id", Long.toString(albumInfo.getId()));
        LogReporter.reportKeyValueExtras(sourceType.generatePath(true) + "->专辑详情页->全部播放按钮", "PLAY", map);
        PlayController.getInstance().replaceAndPlay(adapter.getMusicList(), 0);
        adapter.notifyDataSetChanged();
    }


    /**
     * The click is logged before the login check, so it is recorded even when the user is not
     * logged in. While the toggle runs, both collect views are disabled and dimmed;
     * setFavoriteState turns them back on when the presenter reports a result.
     */
    private void onLikeClick(View view) {
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
        HashMap<String, String> map = new HashMap<>();
        map.put("EVENT_NAME", "click_AlbumDetail_Like");
        map.put("page_id", getPageName());
        map.put("elem_name", "收藏");
        map.put("list_id", Long.toString(albumInfo.getId()));
        LogReporter.reportKeyValueExtras(sourceType.generatePath(true) + "->收藏", "", map);
        if (!UserInfoHelper.isLoginValid()) {
            DialogUtils.showLoginPrompt(getActivity(), getResources().getString(R.string.login_tip_dialog1));
            return;
        }
        ViewUtils2.setEnabled(false, collectView, collectIconView);
        ViewUtils2.setTextColor(getResources().getColor(R.color.kw_common_cl_white_alpha_15), likeIconView, collectTextView);
        presenter.toggleFavorite();
    }

    /**
     * Opens the full album description in a dialog with only a close button.
     */
    private void onDescribeClick(View view) {
        if (albumInfo != null) {
            DialogUtils.showConfirmDialog(getContext(), false, albumInfo.getName(), String.valueOf(describeTextView.getContentText()), getString(R.string.dialog_close), null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    /**
     * Creates the presenter once; later calls return the same instance.
     */
    @Override
    protected VinylMusicPresenter createPresenter() {
        if (presenter == null) {
            presenter = new VinylMusicPresenter();
        }
        return presenter;
    }

    @NonNull
    private GridLayoutManager createLayoutManager(boolean isPortraitMode) {
        return GridLayoutFactory.createSingleColumnManager(getActivity(), isPortraitMode);
    }

    /**
     * The start time is kept in pageStartTime so reportPageOut can work out how long the page was
     * shown. For example, in at 10000 ms and out at 25000 ms elapsed gives a duration of 15000.
     */
    @Override
    protected void reportPageIn() {
        SearchApi.removeKeyword(getPageName());
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String sourceFormat = null;
            if (sourceType != null) {
                sourceFormat = sourceType.generatePath(true);
            }
            LogReporter.reportPageExt(PageLogExt.LogType.PageIn, sourceFormat + "->专辑详情页", getPageName(),
                    Long.toString(albumInfo.getId()), albumInfo.getName(), -1, getUrlSchemeKey());
            LogReporter.saveCurrentPage(sourceFormat);
        }
        LogReporter.savePageShowTime(pageStartTime = SystemClock.elapsedRealtime());
    }

    /**
     * Sends the page-out event with the time spent on the page, then clears the saved current
     * page.
     */
    @Override
    protected void reportPageOut() {
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String sourceFormat = null;
            if (sourceType != null) {
                sourceFormat = sourceType.generatePath(true);
            }
            LogReporter.reportPageExt(PageLogExt.LogType.PageOut, sourceFormat + "->专辑详情页", getPageName(),
                    Long.toString(albumInfo.getId()), albumInfo.getName(),
                    SystemClock.elapsedRealtime() - pageStartTime, getUrlSchemeKey());
        }
        LogReporter.saveCurrentPage(null);
    }

    /**
     * The state view goes back to content even when detailInfo is null. Every non-null track gets
     * this page's source path in both source fields before the list reaches the adapter; null
     * entries are skipped.
     */
    @Override
    public void onAlbumDetailLoaded(VinylAlbumDetailInfo detailInfo) {
        if (actionHelper != null) {
            actionHelper.showContent();
        }
        if (detailInfo == null) {
            Log.e("onSuccess", "vinyl album data is null");
            return;
        }
        List<VinylMusicInfo> list = detailInfo.getMusicList();
        if (list != null) {
            String sourcePath = SourceType.makeSourceTypeWithRoot(getSourceType()).generatePath();
            for (VinylMusicInfo vinylMusicInfo : list) {
                if (vinylMusicInfo != null) {
                    Music music = vinylMusicInfo.getMusic();
                    if (music != null) {
                        music.source = sourcePath;
                        music.sourcePath = sourcePath;
                    }
                }
            }
        }
        adapter.setVinylMusicList(list);
        if (detailInfo.getRecommendInfo() != null) {
            String recommend = detailInfo.getRecommendInfo();
            Log.e("onSuccess", "recommend: " + recommend);
            if (describeTextView != null) {
                describeTextView.setContentText(recommend);
            }
        }
        // The collect, play-all and description views are shown only once data has arrived.
        ViewUtils2.setVisibility(View.VISIBLE, collectView, playAllView, describeTextView);
    }

    // only state 3 means the album is collected
    private void applyFavoriteState(int state) {
        // Codes outside 0 to 4 also leave this false, since no case matches them.
        boolean favorite = false;
        switch (state) {
            case 0:
            case 1:
            case 2:
                favorite = false;
                break;
            case 3:
                favorite = true;
                break;
            case 4:
                favorite = false;
                break;
        }
        setFavoriteState(favorite);
    }

    /**
     * Re-enables the collect views that onLikeClick disabled. Portrait swaps the icon drawable;
     * landscape changes the icon-font color and text and the label text.
     */
    @Override
    public void setFavoriteState(boolean isCollection) {
        ViewUtils2.setEnabled(true, collectView, collectIconView);
        if (ScreenUtils.isPortraitMode()) {
            if (collectIconView instanceof ImageView) {
                ((ImageView) collectIconView).setImageDrawable(SkinManager.getInstance().getSkinDrawable(isCollection ? R.drawable.list_collect_deep : R.drawable.list_uncollect_deep));
            }
        } else {
            int textColor = SkinManager.getInstance().isDeepMode() ? R.color.deep_text_c1 : R.color.shallow_text_c1;
            if (likeIconView != null) {
                likeIconView.setTextColor(getResources().getColor(isCollection ? R.color.unfavorite : textColor));
                likeIconView.setText(getResources().getString(isCollection ? R.string.unfavorite : R.string.favorite));
            }
            if (collectTextView != null) {
                collectTextView.setTextColor(getResources().getColor(textColor));
                collectTextView.setText(getResources().getString(isCollection ? R.string.uncollect : R.string.mine_collect));
            }
        }
    }

    /**
     * Plays from index after a bounds check, without the redraw and logging that a click does.
     */
    public void onItemPlay(int index) {
        if (adapter != null) {
            List<Music> list = adapter.getMusicList();
            if (list != null && index >= 0 && index < list.size()) {
                PlayController.getInstance().replaceAndPlay(list, index);
            }
        }
    }

    /**
     * Fades the header out and the title in by the same rate. At scrollRate 0.25 the header has
     * alpha 0.75 and the title 0.25.
     */
    private class ScrollOffsetListener extends AppBarOffsetCallback {
        @Override
        public void onOffsetChanged(int verticalOffset, int maxScroll, float scrollRate) {
            if (rootLayout != null) {
                rootLayout.setAlpha(1 - scrollRate);
            }
            if (titleTextView != null) {
                titleTextView.setAlpha(scrollRate);
            }
        }
    }

    /**
     * Does nothing without an album; otherwise the result goes through applyFavoriteState.
     */
    private void queryFavoriteState() {
        if (albumInfo == null) return;
        FavoriteManager.getInstance().queryFavorite(albumInfo.getId(), state -> applyFavoriteState(state));
    }

    private void applyBlurBackground(Bitmap source) {
        // Blur radius 30. When the native blur returns null, the Java blur is used with the same radius.
        Bitmap blurBitmap = NativeBlurProcess.blur(source, 30);
        if (blurBitmap == null) {
            com.enrique.stackblur.JavaBlurProcess blurTool = new com.enrique.stackblur.JavaBlurProcess();
            blurBitmap = blurTool.blur(source, 30);
        }

        // The blurred bitmap fills the portrait header image view.
        ViewUtils2.setImageBitmap(blurBitmap, headerBgView);
    }
}
