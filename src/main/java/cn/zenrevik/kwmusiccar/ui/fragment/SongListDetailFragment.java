/*
 * Shows one song list's detail page: a cover header, a collect toggle and a child track-list
 * fragment. onCreate resolves the list from arguments or scheme parameters. onViewCreated then
 * builds the views, adds the child list and asks the presenter for the collect status. Presenter
 * callbacks update the shared fields songListInfo, collected and canCollect and redraw the header
 * or icon. A login observer re-queries the status, and reportPageIn and reportPageOut pair up
 * through pageStartTime to log time spent on the page.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import appbar.AppBarOffsetCallback;

import app.auto.ServiceLocator;

import app.callback3.SongListInfoCallback;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.fragment.songlist.OnlineMusicListFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.songlist.OnlineMusicListViewModel;
import cn.zenrevik.kwmusiccar.ui.view.DetailPageCollapsingLayout;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.SearchApi;
import cn.zenrevik.statistics.SourceType;

import model.CollectStatus;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import events.EventKeys;

import imageloader.BlurTransformation;
import imageloader.ImageLoader;

import imagetarget.ImageLoadCallback;
import imagetarget.ImageLoadInfo;

import event.EventType;
import message.MessageManager;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import app.presenter.SongListDetailPresenter;

import listener.QukuItemListener;

import app.log.LogReporter;

import skin.SkinManager;

import player.listener.EmptyOnlineListener;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 歌单
 */
public class SongListDetailFragment extends ImmerseStatusBarFragment<SongListInfoCallback, SongListDetailPresenter>
        implements SongListInfoCallback {
    /**
     * Gate for the collect button. It is false until a status or toggle callback arrives, and it
     * is cleared while a toggle request is in flight, so repeated taps cannot send overlapping
     * requests.
     */
    private boolean canCollect;
    /**
     * Whether the list is currently in the user's favorites. onSongListError sets it from the
     * queried status and the two toggle-result callbacks set it from their results;
     * refreshCollectIcon and the click handler read it.
     */
    private boolean collected;
    /**
     * Built in onCreate with a blur transform; updateHeader needs it to be set before initViews
     * runs.
     */
    private KwRequestOptions requestOptions;
    /**
     * Starts as an empty instance, so the header and logging code have an object to read even when
     * no arguments are supplied.
     */
    private SongListInfo songListInfo = new SongListInfo();
    private ImageView headImage;
    private AutoSplitTextView nameText;
    private View contentView;
    private IconFontTextView backIcon;
    private View collectView;
    private RelativeLayout rootLayout;
    /**
     * Read from scheme parameters in onSchemeParamsParsed and handed, together with playPosition,
     * to the child list's preferences in initViews.
     */
    private boolean autoPlay;
    private int playPosition;

    // 竖屏布局上的控件
    private View headerBgView; // header背景
    private AppBarLayout appBarLayout;
    private ImageView headerBgImage;
    private TextView titleText; // header title

    /**
     * Picks the layout once at construction from the current orientation. initViews and the color
     * code branch on the same check, because only the portrait layout holds the collapsing header
     * views.
     */
    public SongListDetailFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutRes(R.layout.fragment_songlist_detail_music_vertical);
        } else {
            setContentLayoutRes(R.layout.fragment_songlist_detail_music);
        }
    }

    /**
     * Must run after initArguments and after the request options are built, because it puts
     * songListInfo into the child's arguments and calls updateHeader.
     */
    private void initViews(View view) {
        rootLayout = view.findViewById(R.id.rl);
        contentView = view.findViewById(R.id.ll_content);
        backIcon = view.findViewById(R.id.tv_icon_back);
        ViewUtils.setDescriptionRes(backIcon, R.string.back);
        ViewUtils2.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack();
            }
        }, backIcon);
        collectView = view.findViewById(R.id.iv_collect);
        ViewUtils2.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断网络
                if (!NetworkUtils.isNetworkConnected()) {
                    ToastUtils.postToastForced(getString(R.string.network_error));
                    return;
                }
                if (!UserInfoHelper.isLoginValid()) {
                    MainActivity mainActivity = MainActivity.getActiveInstance();
                    if (mainActivity != null) {
                        DialogUtils.showLoginDialog(mainActivity);
                    }
                    return;
                }

                if (canCollect) {
                    canCollect = false;
                    // Toggle request: passes 2 when the list is already collected and 1 otherwise.
                    // canCollect stays false until a result callback sets it back to true.
                    int status = collected ? 2 : 1;
                    presenter.updateFavorite(songListInfo, status);
                } else {
                    ToastUtils.postToastForced(getString(R.string.search_collect_status));
                }
            }
        }, collectView);
        headImage = view.findViewById(R.id.img_head);
        nameText = view.findViewById(R.id.text_name);

        // 竖屏布局
        if (ScreenUtils.isPortraitMode()) {
            titleText = view.findViewById(R.id.text_title);
            DetailPageCollapsingLayout toolbarLayout = view.findViewById(R.id.toolbarLayout);
            // When the collapsing layout is absent, appBarLayout, headerBgView and headerBgImage
            // stay null, and blurHeaderBackground returns early.
            if (toolbarLayout != null) {
                appBarLayout = view.findViewById(R.id.appbar);
                appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
                headerBgView = view.findViewById(R.id.header_bg);
                headerBgImage = view.findViewById(R.id.iv_header_bg);
                headerBgImage.setBackgroundResource(SkinManager.getInstance().isDeepMode() ? R.drawable.music_list_header_bg_deep : R.drawable.music_list_header_bg);
            }
        }

        FragmentManager manager = getChildFragmentManager();
        // After recreation the child manager restores the list fragment under this tag, so a new
        // one is added only on first creation and two lists are never stacked.
        Fragment fragment = manager.findFragmentByTag(BaseMusicListFragment.class.getSimpleName());
        if (fragment == null) {
            FragmentTransaction trans = manager.beginTransaction();
            OnlineMusicListFragment newFragment = new OnlineMusicListFragment();
            newFragment.setKeyword("PLAYLIST");
            Bundle args = BaseKuwoFragment.buildArguments(getPageName(), getSourceType());

            args.putSerializable("keyInfo", songListInfo);
            MusicListPreferences preferences = new MusicListPreferences();
            preferences.setArtistVisible(autoPlay)
                    .setSortOrder(playPosition)
                    .setDurationVisible(true)
                    .setLyricVisible(true);
            args.putParcelable("KEY_ARGS", preferences);
            newFragment.setArguments(args);

            trans.replace(R.id.fragment_music, newFragment, BaseMusicListFragment.class.getSimpleName()).commit();
        }
        updateHeader();
        // 颜色
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Wraps the whole input string, URL-encoded as a single path segment, in a content URI for
     * this fragment and hands it to the navigator. Any exception is printed and dropped, so bad
     * input simply opens nothing.
     */
    public static void openSongListUri(String uriStr) {
        try {
            Uri uri = Uri.parse("content://cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment/" + URLEncoder.encode(uriStr));
            FragmentNavigator.navigateToUri(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resolves the list in up to three tries, each made only when the previous one left no id
     * above zero: the key_songlist_info argument, then the scheme parameters, then the songlist
     * argument. A null result is replaced with an empty instance. Without arguments the field
     * keeps its initial empty object.
     */
    private void initArguments(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("key_songlist_info")) {
                songListInfo = (SongListInfo) BundleUtils.get(arguments, "key_songlist_info");
            }
            // 参数中没有有效歌单时，解析Scheme参数
            if (songListInfo == null || songListInfo.getId() <= 0) {
                if (songListInfo == null) {
                    songListInfo = new SongListInfo();
                }
                parseSchemeParams(savedInstanceState, arguments);
            }

            if (songListInfo == null || songListInfo.getId() <= 0) {
                try {
                    // A failing cast is swallowed, so a wrong type under songlist leaves the
                    // earlier value in place.
                    songListInfo = (SongListInfo) BundleUtils.get(arguments, "songlist");
                } catch (Exception e) {
                }
            }

            if (songListInfo == null) {
                songListInfo = new SongListInfo();
            }
        }
    }

    /**
     * Blurs the cover into the portrait header background at radius 30. When the native routine
     * returns null, the Java blur runs with the same radius.
     */
    private void blurHeaderBackground(Bitmap bitmap) {
        if (headerBgImage == null) {
            return;
        }

        //com.enrique.stackblur 快速模糊
        Bitmap blur = NativeBlurProcess.blur(bitmap, 30);
        if (blur == null) {
            blur = new com.enrique.stackblur.JavaBlurProcess().blur(bitmap, 30.0F);
        }
        ViewUtils2.setImageBitmap(blur, headerBgImage);
    }

    private void updateHeader() {
        // Prefers the large cover URL and falls back to the normal one only when the large one is
        // empty.
        String url = StringUtils.isEmpty(songListInfo.getBigImageUrl()) ? songListInfo.getImageUrl() : songListInfo.getBigImageUrl();
        // The load is asynchronous, and its callback sets the cover and, in portrait, the blurred
        // header. The title below is set immediately, so it can appear before the image.
        ImageLoader.with(this).load(url).apply(requestOptions).intoTarget(new ImageLoadCallback<BitmapDrawable>() {
            @Override
            public void onResourceReady(@NonNull BitmapDrawable drawable, @Nullable ImageLoadInfo loadInfo) {
                try {
                    requireContext();
                } catch (Throwable ignore) {
                }
                ViewUtils2.setImageBitmap(drawable.getBitmap(), headImage);
                // 竖屏时用封面模糊图作为头部背景
                if (ScreenUtils.isPortraitMode()) {
                    blurHeaderBackground(drawable.getBitmap());
                }
            }
        });

        // Writes the name to both the portrait title and the name text; titleText is only assigned
        // in portrait.
        ViewUtils2.setTitleText(songListInfo.getName(), titleText, nameText);
    }

    /**
     * Recolors the page for the deep or shallow skin after refreshing the collect icon, then
     * notifies skin listeners. Portrait colors the header background view, while landscape sets
     * the root layout's drawable.
     */
    @Override
    protected void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        refreshCollectIcon();
        if (visible) {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.deep_background), contentView);
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), backIcon, nameText, titleText);
            if (ScreenUtils.isPortraitMode()) {
                ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.background_color_detailpage), headerBgView);
            } else {
                ViewUtils2.setBackgroundDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.shape_bg_top_right_deep), rootLayout);
            }
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c2));
        } else {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.main_background_color), contentView);
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), backIcon, nameText, titleText);
            if (ScreenUtils.isPortraitMode()) {
                ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.shallow_background_color_detailpage), headerBgView);
            } else {
                ViewUtils2.setBackgroundDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.shape_bg_top_right), rootLayout);
            }
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c2));
        }
        ServiceLocator.INSTANCE.getSkinNotifier().notifySkinChanged(this, visible);
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onSongListInfo(@NonNull SongListInfo songListInfo) {
        this.songListInfo = songListInfo;
        updateHeader();
    }

    @Override
    protected void loadFirstVisible(@Nullable Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        // Attaches this fragment as the presenter's view when the fragment first becomes visible.
        presenter.attachView(this);
    }

    @Override
    public void onSongListLoading(boolean favorite) {
        canCollect = true;
        if (favorite) {
            collected = true;
            refreshCollectIcon();
            ToastUtils.postToastForced(getString(R.string.favorite_success_tips));
            MessageManager.getInstance().asyncNotify(EventKeys.QUKU_ITEM, new MessageManager.EventCallback<QukuItemListener>() {
                @Override
                public void call() {
                    ob.onItemSelected(songListInfo, true);
                }
            });
        } else {
            ToastUtils.postToastForced(getString(R.string.favorite_fail_tips));
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (getViewHelper() != null) {
            getViewHelper().onResume();
        }
    }

    @Override
    protected SongListDetailPresenter createPresenter() {
        return new SongListDetailPresenter();
    }

    @Override
    public void onFinish() {

    }

    @Override
    protected void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject params) {
        super.onSchemeParamsParsed(savedInstanceState, params);
        songListInfo.setId(params.optString("key_songlist_id"));

        if (savedInstanceState == null) {
            autoPlay = autoPlay ? autoPlay : params.optBoolean("key_autoS_play");
            playPosition = params.optInt("key_play_pos");
        } else {
            autoPlay = false;
        }

        presenter.loadSongListDetail(songListInfo);
    }

    @Override
    protected void reportPageOut() {
        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            SourceType sourceType = getSourceType();
            String typeString = null;
            if (sourceType != null) {
                typeString = sourceType.generatePath(true);
            }
            String extra = songListInfo.getTypeName();
            if (extra != null && !extra.isEmpty()) {
                typeString = typeString + "->" + songListInfo.getTypeName() + "详情页";
            } else {
                typeString = typeString + "->专辑详情页";
            }
            String pageCode = getPageCode();
            String id = String.valueOf(songListInfo.getId());
            String idName = songListInfo.getName();
            LogReporter.reportPageExt(PageLogExt.LogType.PageOut,
                    typeString, pageCode, id, SourceType.makeNoEmptyStr(idName), SystemClock.elapsedRealtime() - pageStartTime,
                    getUrlSchemeKey());
        }
        LogReporter.saveCurrentPage(null);
    }

    /**
     * Shows the collected or uncollected look for either an image view or an icon-font view,
     * choosing deep or normal skin assets, and updates the view's description. Other view types
     * only get the description.
     */
    public void refreshCollectIcon() {
        if (collectView == null) return;
        if (collected) {
            if (collectView instanceof ImageView) {
                ((ImageView) collectView).setImageDrawable(SkinManager.getInstance().getSkinDrawable(SkinManager.getInstance().isDeepMode() ? R.drawable.list_collect_deep : R.drawable.list_collect));
            } else if (collectView instanceof IconFontTextView) {
                IconFontTextView fontTextView = (IconFontTextView) collectView;
                fontTextView.setText(getResources().getString(R.string.collected));
                fontTextView.setTextColor(getResources().getColor(R.color.unfavorite));
            }
            ViewUtils.setDescriptionRes(collectView, R.string.cancel_collect);
        } else {
            if (collectView instanceof ImageView) {
                ((ImageView) collectView).setImageDrawable(SkinManager.getInstance().getSkinDrawable(SkinManager.getInstance().isDeepMode() ? R.drawable.list_uncollect_deep : R.drawable.list_uncollect));
            } else if (collectView instanceof IconFontTextView) {
                IconFontTextView fontTextView = (IconFontTextView) collectView;
                fontTextView.setText(getResources().getString(R.string.lyric_like));
                if (SkinManager.getInstance().isDeepMode()) {
                    ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), fontTextView);
                } else {
                    ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), fontTextView);
                }
            }
            ViewUtils.setDescriptionRes(collectView, R.string.mine_collect);
        }
    }

    @Override
    public void onSongListError(CollectStatus status) {
        if (status == null) {
            canCollect = true;
            return;
        }
        if ("未收藏".equals(status.getStatus())) {
            collected = false;
        } else {
            collected = true;
        }
        refreshCollectIcon();
        canCollect = true;
    }

    @Override
    public void onSongListFavorite(boolean favorite) {
        canCollect = true;
        if (favorite) {
            collected = false;
            refreshCollectIcon();
            ToastUtils.postToastForced(getString(R.string.unfavorite_success_tips));

            MessageManager.getInstance().asyncNotify(EventKeys.QUKU_ITEM, new MessageManager.EventCallback<QukuItemListener>() {
                @Override
                public void call() {
                    ob.onItemSelected(songListInfo, false);
                }
            });
        } else {
            ToastUtils.postToastForced(getString(R.string.unfavorite_fail_tips));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments(savedInstanceState);
        int radius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.x12);
        requestOptions = ImageLoader.newOptions().placeholder(-1).centerCrop().transform(new BlurTransformation(KwApp.getInstance(), radius));

        // Detached in onDestroy, so login changes re-query the collect status for the fragment's
        // whole life.
        MessageManager.getInstance().attachMessage(EventType.USER_INFO, userObserver);

        OnlineMusicListViewModel mViewModel = new ViewModelProvider(getViewModelStore(), OnlineMusicListViewModel.Companion.provideFactory(songListInfo, false)).get(OnlineMusicListViewModel.class);
        KwLog.logInfo("SongListDetailFragment", "mViewModel " + mViewModel.hashCode());
        mViewModel.refresh(false, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MessageManager.getInstance().detachMessage(EventType.USER_INFO, userObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!ScreenUtils.isPortraitMode()) {
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }
        initViews(view);
        presenter.loadCollectStatus(songListInfo);
    }

    // 登录状态变化后重新查询收藏状态
    private EmptyOnlineListener userObserver = new EmptyOnlineListener() {
        @Override
        public void onResult(boolean result, String des, int source) {
            super.onResult(result, des, source);
            presenter.loadCollectStatus(songListInfo);
        }

        @Override
        public void onDetailedResult(boolean result, String des, String source) {
            super.onDetailedResult(result, des, source);
            KwLog.logDebug("SongListDetailFragment-onLogin", "SongListDetailFragment-IUserInfoMgrObserver_OnLogin");
            presenter.loadCollectStatus(songListInfo);
        }
    };

    @Override
    public String getPageCode() {
        SourceType sourceType = getSourceType();
        if (sourceType.generatePath(true).contains("->榜单")) {
            return "MusicListDetail";
        } else {
            return "AlbumDetail"; //专辑详情
        }
    }

    /**
     * Fades the root layout out and the title in as the app bar moves. For example, at offsetAlpha
     * 0.25 the root is at 0.75 alpha and the title at 0.25.
     */
    private class AppBarOffsetListener extends AppBarOffsetCallback {

        @Override
        public void onOffsetChanged(int offset, int totalScrollRange, float offsetAlpha) {
            if (rootLayout != null) {
                rootLayout.setAlpha(1 - offsetAlpha);
            }

            if (titleText != null) {
                titleText.setAlpha(offsetAlpha);
            }
        }
    }

    @Override
    protected void reportPageIn() {
        SearchApi.removeKeyword(getPageCode());
        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            SourceType sourceType = getSourceType();
            String typeString = null;
            if (sourceType != null) {
                typeString = sourceType.generatePath(true);
            }
            String extra = songListInfo.getTypeName();
            if (extra != null && !extra.isEmpty()) {
                typeString = typeString + "->" + songListInfo.getTypeName() + "详情页";
            } else {
                typeString = typeString + "->专辑详情页";
            }
            String pageCode = getPageCode();
            String id = String.valueOf(songListInfo.getId());
            String idName = songListInfo.getName();

            LogReporter.reportPageExt(PageLogExt.LogType.PageIn, typeString, pageCode,
                    id, SourceType.makeNoEmptyStr(idName), -1L, getUrlSchemeKey());
            LogReporter.saveCurrentPage(typeString);
        }
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.savePageShowTime(pageStartTime);
    }
}
