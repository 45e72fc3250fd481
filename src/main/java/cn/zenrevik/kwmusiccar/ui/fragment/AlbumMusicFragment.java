/*
 * Shows an album's detail page: a header with cover, name, artist, sales count and description, a
 * collect toggle, pay and digital-album buttons, and a child fragment that holds the song list.
 * onViewCreated resolves the album from the arguments, attaches the presenter and starts its
 * loads, then builds the views. The presenter answers through the AlbumCallback methods, which
 * fill in text and images, set the collect state and decide which pay controls show. Two event bus
 * observers, attached in onCreate and detached in onDestroy, reload the collect status after login
 * changes and refresh the pay and play bar state when playback resets. Portrait layouts add a
 * collapsing app bar whose offset cross-fades the header and the title, landscape layouts set up a
 * view helper, and the page-in and page-out reports share pageStartTime to measure time spent on
 * the page.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import appbar.AppBarOffsetCallback;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.DetailPageCollapsingLayout;
import cn.zenrevik.kwmusiccar.util.ArtistClickHelper;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.SearchApi;
import cn.zenrevik.statistics.SourceType;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import app.callback3.AlbumCallback;

import events.EventKeys;

import imageloader.BlurTransformation;
import imageloader.ImageLoader;

import imagetarget.ImageLoadCallback;
import imagetarget.ImageLoadInfo;

import event.EventBus;
import event.EventType;

import model.AlbumDetail;
import model.CollectStatus;

import listener.QukuItemListener;
import listener.ResetListener;

import app.log.LogReporter;

import app.screen.PayVipCountView;

import app.presenter.AlbumMusicPresenter;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import app.auto.AppShell;
import app.auto.ServiceLocator;

import skin.SkinManager;

import player.listener.EmptyOnlineListener;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is both the presenter's view, through AlbumCallback, and the click listener for the
 * pay text and the digital album button, which onClick tells apart by view id.
 */
public class AlbumMusicFragment extends ImmerseStatusBarFragment<AlbumCallback, AlbumMusicPresenter> implements AlbumCallback, View.OnClickListener {

    private View albumBgView;

    private ImageView headImage;

    private IconFontTextView backIcon;

    private RelativeLayout headerLayout;

    private AutoSplitTextView nameText;

    private AutoSplitTextView artistText;

    private AutoSplitTextView soldNumText;

    private ScrollExpandTextView descText;

    private LinearLayout artistContainer;

    private ImageView artistImage;

    private ImageView numAlbumButton;

    private TextView payText;

    private View collectView;

    /**
     * Guards the collect button against overlapping requests. It starts false and only the
     * favorite and status callbacks set it to true, so a tap before the first of them arrives just
     * shows a status toast.
     */
    private boolean collectEnabled;

    /**
     * Whether the child song list should start playing. It is forced to false when restoring from
     * saved state, so recreating the fragment does not restart playback.
     */
    private boolean auoPlay;

    private AlbumInfo albumInfo = new AlbumInfo();

    private ArtistInfo artistInfo;

    /**
     * Read from the scheme param "key_play_pos" and passed to the child fragment under
     * "key_album_id".
     */
    private int playPosition;

    /**
     * Current collect state. It decides which icon is drawn and whether a tap sends type 2 or type
     * 1 to updateFavorite.
     */
    private boolean isCollected;

    private ImageView headerBgImage;

    private View headerBgView;

    private View titleView;

    private AppBarLayout appBarLayout;

    private KwRequestOptions loadingOptions;

    private KwRequestOptions blurOptions;


    private View contentView;//布局view,根据夜间模式设置颜色

    /**
     * The value 1 selects the digital album source path in getSourceType. Scheme parsing sets it
     * to -1 when the key is absent; otherwise it stays 0.
     */
    private int fromPage;

    private RelativeLayout payInfoLayout;

    private IconFontTextView moreArtistIcon;

    /**
     * Last page state from onAlbumsLoaded, kept so the playback reset observer can apply the pay
     * visibility again.
     */
    private AlbumDetail pageState;

    /**
     * The layout is chosen once, at construction, from the orientation. Only the portrait layout
     * is searched for the collapsing toolbar views in initViews.
     */
    public AlbumMusicFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutRes(R.layout.fragment_album_music_vertical);
        } else {
            setContentLayoutRes(R.layout.fragment_album_music);
        }

        // Options for the artist avatar: circle crop, no placeholder, and the loading drawable for
        // both a null URL and a load error.
        loadingOptions = ImageLoader.newOptions().setPlaceholderResource(-1).setFallbackResource(R.drawable.aritst_loading)
                .setErrorResource(R.drawable.aritst_loading).circleCrop();

        Resources res = KwApp.getInstance().getResources();
        // The corner radius for the header image comes from the x12 dimension, so it scales with
        // screen density.
        int radius = res.getDimensionPixelOffset(R.dimen.x12);
        blurOptions = ImageLoader.newOptions().enableTransformations().addTransformation(new BlurTransformation(KwApp.getInstance(), radius));
    }

    private ArtistClickHelper shareHelper;

    /**
     * Creates the helper on the first tap and reuses it afterwards. It receives the albumInfo
     * current at tap time, so taps after onAlbumInfo use the loaded album.
     */
    private void showShareMenu() {
        if (shareHelper == null) {
            shareHelper = new ArtistClickHelper(this);
        }
        shareHelper.onAlbumClick(albumInfo);
    }

    /**
     * Must run after readArguments, because it reads the album name and packs albumInfo, auoPlay,
     * playPosition and fromPage into the child fragment's arguments.
     */
    private void initViews(View inflate) {
        soldNumText = inflate.findViewById(R.id.tv_sold_num);
        payInfoLayout = inflate.findViewById(R.id.rl_pay_info);
        numAlbumButton = inflate.findViewById(R.id.img_num_album_btn);
        numAlbumButton.setOnClickListener(this);
        payText = inflate.findViewById(R.id.text_pay);
        payText.setOnClickListener(this);
        moreArtistIcon = inflate.findViewById(R.id.tv_more_artist);
        contentView = inflate.findViewById(R.id.ll_content);
        headerLayout = inflate.findViewById(R.id.rl);
        backIcon = inflate.findViewById(R.id.tv_icon_back);
        albumBgView = inflate.findViewById(R.id.album_bg);
        headImage = inflate.findViewById(R.id.img_head);
        artistImage = inflate.findViewById(R.id.img_artist);
        nameText = inflate.findViewById(R.id.text_name);
        if (nameText != null) {
            nameText.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        artistText = inflate.findViewById(R.id.tv_album_artist);
        descText = inflate.findViewById(R.id.text_desc);
        if (descText != null) {
            descText.setVisibility(View.VISIBLE);
            descText.setOnExpandClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the full description in a confirm dialog. trim strips leading and
                    // trailing whitespace and requires getDescription to be non-null at this
                    // point.
                    DialogUtils.showConfirmDialog(getContext(), albumInfo.getName(), albumInfo.getDescription().trim(),
                            getString(R.string.dialog_close), null);
                }
            });
        }
        artistContainer = inflate.findViewById(R.id.ll_artist);
        collectView = inflate.findViewById(R.id.iv_collect);

        // The app shell adapts the name text and the collect view before the collect click
        // listener is set.
        AppShell appShell = ServiceLocator.appShell;
        appShell.adaptTextView(nameText, 1);
        appShell.adaptCollectView(collectView);
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: network first, then login (the dialog appears only if an
                // active MainActivity exists), then the in-flight guard.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.postToastForced(getString(R.string.network_error));
                    return;
                }
                if (!UserInfoHelper.isLoginValid()) {
                    MainActivity activity = MainActivity.getActiveInstance();
                    if (activity != null) {
                        DialogUtils.showLoginDialog(activity);
                    }
                    return;
                }
                if (collectEnabled) {
                    collectEnabled = false;
                    // Example: with isCollected true the request is type 2. Clearing
                    // collectEnabled blocks a second tap until onAlbumFavorite, onAlbumLoading or
                    // onAlbumError sets it back.
                    int type = isCollected ? 2 : 1;
                    presenter.updateFavorite(albumInfo, type);
                } else {
                    ToastUtils.postToastForced(getString(R.string.search_collect_status));
                }
            }
        });
        ViewUtils2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu();
            }
        }, artistContainer);
        ViewUtils2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.back();
            }
        }, backIcon);
        // The name can be empty here when the album came from scheme params without one;
        // onAlbumInfo and onAlbumDetail set it again later.
        ViewUtils2.setText(albumInfo.getName(), nameText);
        if (ScreenUtils.isPortraitMode()) {
            titleView = inflate.findViewById(R.id.text_title);
            ViewUtils2.setText(albumInfo.getName(), (TextView) titleView);
            // Without the toolbar layout, appBarLayout, headerBgView and headerBgImage stay null;
            // blurHeaderBackground checks headerBgImage for null for this reason.
            DetailPageCollapsingLayout layout = inflate.findViewById(R.id.toolbarLayout);
            if (layout != null) {
                appBarLayout = inflate.findViewById(R.id.appbar);
                appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
                headerBgView = inflate.findViewById(R.id.header_bg);
                headerBgImage = inflate.findViewById(R.id.iv_header_bg);
                // The deep or normal header drawable is chosen from the skin mode once, at view
                // creation.
                headerBgImage.setBackgroundResource(
                        SkinManager.getInstance().isDeepMode() ? R.drawable.music_list_header_bg_deep
                                : R.drawable.music_list_header_bg);
            }
        }
        // The song list is a child fragment that replaces R.id.fragment_music. It receives this
        // page's name and source type for its own logging.
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        Fragment mFragment = new AlbumMusicDetailFragment();
        Bundle bundle = BaseKuwoFragment.buildArguments(getPageName(), getSourceType());
        bundle.putSerializable("keyPagePath", getSourceType());
        bundle.putSerializable("key_songlist_info", albumInfo);
        bundle.putBoolean("key_album_autoplay", auoPlay);
        bundle.putInt("key_album_id", playPosition);
        bundle.putInt("key_from_page", fromPage);
        mFragment.setArguments(bundle);
        trans.replace(R.id.fragment_music, mFragment).commit();

        // Applies the current skin once, so the colors already match before any mode change
        // arrives.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Builds a content URI whose last path segment is the URL-encoded param and hands it to the
     * navigator. For example, the param "a b" becomes ".../albumMusicFragment/a+b". Any exception
     * is printed and no navigation happens.
     */
    public static void openAlbumUri(String param) {
        try {
            StringBuilder builder = new StringBuilder("content://cn.zenrevik.kwmusiccar.ui.fragment.");
            builder.append("albumMusicFragment").append("/").append(URLEncoder.encode(param));
            Uri uri = Uri.parse(builder.toString());
            FragmentNavigator.navigateToUri(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void open(String param) {
        openAlbumUri(param);
    }

    /**
     * The artist avatar loads only after onAlbumInfo has set artistInfo. The description, cover
     * and sales text need a positive album id, so an AlbumInfo with id 0 leaves them untouched.
     */
    private void loadAlbumImages() {
        if (artistInfo != null && artistImage != null) {
            ImageLoader.with(this).load(artistInfo.getImageUrl()).apply(loadingOptions).into(artistImage);
        }
        if (albumInfo != null && albumInfo.getId() > 0) {
            if (descText != null) {
                descText.setContent(albumInfo.getDescription());
            }
            ImageLoader.with(this).load(albumInfo.getImageUrl()).apply(blurOptions).intoTarget(new ImageLoadCallback<BitmapDrawable>() {

                @Override
                public void onResourceReady(@NonNull BitmapDrawable value, @Nullable ImageLoadInfo info) {
                    // On a detached fragment requireContext throws, and the views are left alone.
                    try {
                        requireContext();
                    } catch (Throwable e) {
                        return;
                    }
                    // The header image shows the bitmap already rounded by blurOptions. In
                    // portrait the same bitmap is blurred for the header background.
                    ViewUtils2.setImageBitmap(value.getBitmap(), headImage);
                    ViewUtils2.setVisibility(View.VISIBLE, albumBgView);
                    if (ScreenUtils.isPortraitMode()) {
                        blurHeaderBackground(value.getBitmap());
                    }
                }
            });
            // Example: a sold count of 120 gives "已售120张".
            ViewUtils2.setText("已售" + albumInfo.getSoldCount() + "张", soldNumText);
        }

    }

    /**
     * Resolves albumInfo through a fallback chain: "key_songlist_info", then "album" if there is
     * no album or its id is not positive, then the scheme params. With no arguments at all, the
     * field keeps its initial empty AlbumInfo.
     */
    private void readArguments(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("key_songlist_info")) {
                albumInfo = (AlbumInfo) BundleUtils.getSerializable(getArguments(), "key_songlist_info");
            }
            // The "autoPlay" argument counts only on first creation.
            if (savedInstanceState == null) {
                auoPlay = args.getBoolean("autoPlay", false);
            } else {
                auoPlay = false;
            }
            if (albumInfo == null || albumInfo.getId() <= 0) {
                albumInfo = (AlbumInfo) BundleUtils.getSerializable(getArguments(), "album");
            }
            if (albumInfo == null || albumInfo.getId() <= 0) {
                // onSchemeParamsParsed writes the id and name into albumInfo, so an instance must
                // exist before scheme parsing.
                if (albumInfo == null) {
                    albumInfo = new AlbumInfo();
                }
                parseSchemeParams(savedInstanceState, args);
            }

            // Final guard, because the code after this calls albumInfo.getId without a null check.
            if (albumInfo == null) {
                albumInfo = new AlbumInfo();
            }
        }


    }

    /*
        显示或者隐藏支付相关视图，如果是付费专辑，有svip且付费专辑开关打开，就显示立即购买和数字专辑
        只有付费专辑开关开，就显示立即购买
     */
    private void updatePayVisibility(AlbumDetail pageState) {
        // A null state leaves every pay view as it was.
        if (pageState == null) {
            return;
        }
        // Pay type 0 hides the whole block, whatever the switches say.
        if (pageState.getPayType() == 0) {
            payInfoLayout.setVisibility(View.GONE);
        } else {
            // Examples: with SVIP on, the digest switch off and a digital album, the block and
            // digital button show and the pay text is hidden. With SVIP off and the digest switch
            // on, the block shows, the digital button hides and the pay text is left as it was.
            // With both off, the block is hidden.
            if (PaySwitchUtil.getInstance().isSupportSVip() || PaySwitchUtil.getInstance().isSupportPayContentDigestAlbumSwitch()) {
                payInfoLayout.setVisibility(View.VISIBLE);
                if (pageState.hasDigitalAlbum() && PaySwitchUtil.getInstance().isSupportSVip()) {
                    numAlbumButton.setVisibility(View.VISIBLE);
                    if (!PaySwitchUtil.getInstance().isSupportPayContentDigestAlbumSwitch()) {
                        payText.setVisibility(View.GONE);
                    }
                } else {
                    numAlbumButton.setVisibility(View.GONE);
                    if (!PaySwitchUtil.getInstance().isSupportPayContentDigestAlbumSwitch()) {
                        payInfoLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                payInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The early return keeps showDefault from overriding the index update. When the pay block is
     * visible or absent, the bar falls back to its default.
     */
    private void updatePlayBar(int index) {
        if (payInfoLayout != null && payInfoLayout.getVisibility() == View.GONE) {//如果当前页面没有立即购买，就根据播放的歌曲位置判断
            if (bottomBarHelper != null) {
                bottomBarHelper.updatePlayIndex(index);
                return;
            }
        }
        if (bottomBarHelper != null) {
            bottomBarHelper.showDefault();
        }
    }

    /**
     * Builds an ArtistInfo from the album's artist fields, turning the numeric artist id into a
     * string, then refreshes the name and the images. loadAlbumImages depends on the artistInfo
     * set here.
     */
    @Override
    public void onAlbumInfo(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
        ArtistInfo artistInfo = new ArtistInfo();
        artistInfo.setId(String.valueOf(albumInfo.getArtistId()));
        artistInfo.setImageUrl(albumInfo.getArtistImageUrl());
        artistInfo.setName(albumInfo.getArtistName());
        this.artistInfo = artistInfo;
        ViewUtils2.setText(albumInfo.getName(), nameText);
        if (ScreenUtils.isPortraitMode()) {
            ViewUtils2.setText(albumInfo.getName(), (TextView) titleView);
        }
        loadAlbumImages();
    }

    /**
     * isPager carries the deep-mode flag, since initViews passes SkinManager.isDeepMode(). The
     * branch picks deep or shallow colors, and the orientation decides whether headerBgView or
     * headerLayout gets the header background.
     */
    @Override
    protected void onUserVisibleChanged(boolean isPager) {
        super.onUserVisibleChanged(isPager);
        updateCollectIcon();
        if (bottomBarHelper != null) {
            bottomBarHelper.setDeepMode(isPager);
        }

        if (isPager) {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), contentView);
            ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), backIcon, nameText, titleView, payText);
            if (ScreenUtils.isPortraitMode()) {
                ViewUtils2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.background_color_detailpage), headerBgView);
            } else {
                ViewUtils2.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), headerLayout);
            }
            ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c3), artistText, moreArtistIcon, soldNumText);
        } else {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), contentView);
            ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), backIcon, nameText, titleView, payText);
            if (ScreenUtils.isPortraitMode()) {
                ViewUtils2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.shallow_background_color_detailpage), headerBgView);
            } else {
                ViewUtils2.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right), headerLayout);
            }
            ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c3), artistText, moreArtistIcon, soldNumText);
        }
        if (descText != null) {
            descText.setDeepMode(isPager);
        }

        // The shell's theme hook runs last, after the local colors are set.
        ServiceLocator.appShell.getThemeProvider().applySkin(this, isPager);
    }

    @Override
    public void onError(int errorCode) {

    }

    /**
     * Hiding the pay block here also sends later updatePlayBar calls down the index path.
     */
    @Override
    public void onAlbumIndex(int index) {
        payInfoLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAlbumPageInfo(int position, String key) {
    }

    @Override
    public void onFragmentResume() {
        // initViewHelper runs only in landscape, in onViewCreated, so the view helper can be
        // absent here.
        super.onFragmentResume();
        if (getViewHelper() != null) {
            getViewHelper().onResume();
        }
    }

    @Override
    public void onFinish() {

    }

    /**
     * Stores pageState before applying it, so later playback resets can apply it again.
     */
    @Override
    public void onAlbumsLoaded(AlbumDetail pageState, List<AlbumInfo> albums) {
        this.pageState = pageState;
        updatePayVisibility(pageState);
    }

    /**
     * Updates only the name; images and artist come from onAlbumInfo.
     */
    @Override
    public void onAlbumDetail(AlbumInfo albumInfo) {
        if (albumInfo != null) {
            ViewUtils2.setText(albumInfo.getName(), nameText);
        }
    }

    /**
     * Handles the result of a type 2 request. On success it clears isCollected, redraws the icon,
     * shows a toast and tells QUKU_ITEM listeners, asynchronously, that the album is deselected.
     * On failure the state is kept. collectEnabled is restored in both cases.
     */
    @Override
    public void onAlbumFavorite(boolean isFavorite) {
        collectEnabled = true;
        if (isFavorite) {
            isCollected = false;
            updateCollectIcon();
            ToastUtils.postToastForced(getString(R.string.unfavorite_success_tips));
            EventBus.getInstance().asyncNotify(EventKeys.QUKU_ITEM, new EventBus.EventCallback<QukuItemListener>() {
                @Override
                public void call() {
                    ob.onItemSelected(albumInfo, false);
                }
            });
        } else {
            ToastUtils.postToastForced(getString(R.string.unfavorite_fail_tips));
        }
    }

    /**
     * Fills albumInfo from the scheme JSON. Missing keys give an empty id and name, 0 for the play
     * position and -1 for fromPage, through the optString and optInt defaults.
     */
    @Override
    protected void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject params) {
        super.onSchemeParamsParsed(savedInstanceState, params);
        String albumId = params.optString("key_album_id");
        String albumName = params.optString("key_album_name");
        fromPage = params.optInt("key_from_page", -1);
        albumInfo.setId(albumId);
        albumInfo.setName(albumName);
        playPosition = params.optInt("key_play_pos");
        // When the scheme has no name, the album is fetched by id so the name can be filled in
        // later.
        if (TextUtils.isEmpty(albumName)) {
            requestAlbumInfo(albumId);
        }
        if (savedInstanceState == null) {
            // The OR keeps an autoplay that the "autoPlay" argument already requested.
            auoPlay = auoPlay || params.optBoolean("key_album_autoplay");
        } else {
            auoPlay = false;
        }
    }


    /**
     * The duration is elapsedRealtime minus the pageStartTime from reportPageIn; for example,
     * entering at 10,000 ms and leaving at 25,000 ms reports 15,000. The current page is cleared
     * even when the page name is empty.
     */
    @Override
    protected void reportPageOut() {
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType currentSourceType = getSourceType();
            String sourcePath = null;
            if (currentSourceType != null) {
                sourcePath = currentSourceType.generatePath(true) + "->" + "专辑详情页";
            }
            String pageId = getPageCode();
            LogReporter.reportPageExt(PageLogExt.LogType.PageOut, sourcePath, pageId, "", "",
                    SystemClock.elapsedRealtime() - pageStartTime, getUrlSchemeKey());
        }
        LogReporter.saveCurrentPage(null);
    }

    private void requestAlbumInfo(String albumId) {
        // Does nothing while the presenter is not yet created or when the id is empty.
        if (presenter != null && !TextUtils.isEmpty(albumId)) {
            presenter.loadAlbumById(albumId);
        }
    }

    /**
     * Both blur passes use radius 30. headerBgImage exists only in portrait layouts that have the
     * toolbar.
     */
    private void blurHeaderBackground(Bitmap bitmap) {
        if (headerBgImage == null) {
            return;
        }
        Bitmap blurBitmap = NativeBlurProcess.blur(bitmap, 30);
        if (blurBitmap == null) {
            // Fall back to the library's other blur implementation
            com.enrique.stackblur.JavaBlurProcess defaultBlurProcess = new com.enrique.stackblur.JavaBlurProcess();
            blurBitmap = defaultBlurProcess.blur(bitmap, 30);
        }
        ViewUtils2.setImageBitmap(blurBitmap, headerBgImage);
    }

    /**
     * Supplies the presenter used throughout. onViewCreated attaches this fragment to it and
     * onDestroyView detaches it.
     */
    @Override
    protected AlbumMusicPresenter createPresenter() {
        return new AlbumMusicPresenter();
    }

    /**
     * Handles a collect status. A null status only re-enables the button; the status "未收藏" marks
     * the album not collected, and any other status marks it collected.
     */
    @Override
    public void onAlbumError(CollectStatus collectStatus) {
        if (collectStatus == null) {
            collectEnabled = true;
            return;
        }
        if ("未收藏".equals(collectStatus.getStatus())) {
            isCollected = false;
        } else {
            isCollected = true;
        }
        updateCollectIcon();
        collectEnabled = true;
    }

    /**
     * Handles two kinds of collect view. An ImageView gets collect or uncollect drawables chosen
     * by deep mode, and an IconFontTextView gets glyph text and a color. Any other view type is
     * left unchanged.
     */
    public void updateCollectIcon() {
        View itemView = collectView;
        if (isCollected) {
            if (itemView instanceof ImageView) {
                ViewUtils2.setImageDrawable(SkinManager.getInstance().getDrawable(
                        SkinManager.getInstance().isDeepMode() ? R.drawable.list_collect_deep : R.drawable.list_collect), (ImageView) itemView);
            } else if (itemView instanceof IconFontTextView) {
                ViewUtils2.setTextResource(R.string.collected, (IconFontTextView) collectView);
                ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.unfavorite), (IconFontTextView) collectView);
            }
        } else {
            if (itemView instanceof ImageView) {
                ViewUtils2.setImageDrawable(SkinManager.getInstance().getDrawable(
                        SkinManager.getInstance().isDeepMode() ? R.drawable.list_uncollect_deep : R.drawable.list_uncollect), (ImageView) itemView);
            } else if (itemView instanceof IconFontTextView) {
                ViewUtils2.setTextResource(R.string.lyric_like, (IconFontTextView) collectView);
                if (SkinManager.getInstance().isDeepMode()) {
                    ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), (IconFontTextView) collectView);
                } else {
                    ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), (IconFontTextView) collectView);
                }
            }
        }
    }

    /**
     * Sends the pay text to the album purchase and the digital album button to a VIP web page,
     * both using the active MainActivity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_pay) {
            JumpUtils.buyAlbumByUser(MainActivity.getActiveInstance(), albumInfo);
        } else if (id == R.id.img_num_album_btn) {  //数字专辑
            JumpUtils.jumpToWebForVip(MainActivity.getActiveInstance(), "svipcontent_digitalalbum_play", false);
        }
    }

    /**
     * Pairs with onDestroy, so the observers live for the whole fragment, across view recreation,
     * not only for one view.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().attach(EventType.USER_INFO, userInfoObserver);
        EventBus.getInstance().attach(EventKeys.PLAY_POSITION, playbackObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().detach(EventType.USER_INFO, userInfoObserver);
        EventBus.getInstance().detach(EventKeys.PLAY_POSITION, playbackObserver);
    }

    @Override
    public void onDestroyView() {
        // Pairs with attachView in onViewCreated, so each new view attaches the presenter again.
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    private ResetListener playbackObserver = new ResetListener() {

        @Override
        public void onReset() {
            // Applies the last pay state again so the visibility matches it. This is skipped until
            // onAlbumsLoaded has run.
            if (pageState != null) {
                updatePayVisibility(pageState);
            }
        }

        @Override
        public void onResetIndex(int index) {
            updatePlayBar(index);
        }
    };

    private EmptyOnlineListener userInfoObserver = new EmptyOnlineListener() {
        // Both login result callbacks reload the collect status for the current albumInfo.
        @Override
        public void onResult(boolean isLogin, String uid, int type) {
            super.onResult(isLogin, uid, type);
            presenter.loadCollectStatus(albumInfo);
        }

        @Override
        public void onDetailedResult(boolean result, String userName, String uid) {
            super.onDetailedResult(result, userName, uid);
            KwLog.logDebug("AlbumMusicFragment-onLogin", "AlbumMusicFragment-IUserInfoMgrObserver_OnLogin");
            presenter.loadCollectStatus(albumInfo);
        }

    };

    /**
     * Order matters. The play bar helper exists before any callback, the presenter is attached
     * before its loads, and arguments are read before loadAlbumData so the right album is
     * requested. initViews follows readArguments because it packs albumInfo into the child
     * fragment. Collect status loads only with a valid login.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bottomBarHelper = new PayVipCountView(view, "ALBUM");
        presenter.attachView(this);
        readArguments(savedInstanceState);
        presenter.loadAlbumData(albumInfo);
        initViews(view);
        presenter.loadAlbumDetail(albumInfo);
        if (UserInfoHelper.isLoginValid()) {
            presenter.loadCollectStatus(albumInfo);
        }
        presenter.loadArtistByAlbumId(albumInfo.getId());
        if (!ScreenUtils.isPortraitMode()) {
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }
    }

    @Override
    public String getPageCode() {
        return "AlbumDetail";
    }

    @Override
    protected SourceType getSourceType() {
        // Example: with fromPage 1 and album name X, the path is ROOT, then "曲库", then "数字专辑",
        // then X. A null album passes "" through makeNoEmptyStr. The result is also stored in the
        // sourceType field.
        if (fromPage == 1) {
            sourceType = new SourceType(SourceType.ROOT);
            sourceType.appendChild("曲库");
            sourceType.appendChild("数字专辑");
            sourceType.appendChild(SourceType.makeNoEmptyStr((albumInfo == null) ? "" : albumInfo.getName()));
        } else {
            sourceType = super.getSourceType();
        }
        return sourceType;
    }

    /**
     * Records pageStartTime even when no page name is set, so reportPageOut can always compute a
     * duration.
     */
    @Override
    protected void reportPageIn() {
        SearchApi.removeKeyword(getPageCode());
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType currentSourceType = getSourceType();
            String sourcePath = null;
            if (currentSourceType != null) {
                sourcePath = currentSourceType.generatePath(true) + "->" + "专辑详情页";
            }
            // Page-in sends -1 as its duration; the measured duration goes with page-out.
            LogReporter.reportPageExt(PageLogExt.LogType.PageIn, sourcePath, getPageCode(), "", "", -1L, getUrlSchemeKey());
            LogReporter.saveCurrentPage(sourcePath);
        }
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.savePageShowTime(pageStartTime);
    }

    /**
     * Created in onViewCreated; the null checks elsewhere cover calls made before that.
     */
    private PayVipCountView bottomBarHelper;


    /**
     * Shows the artist row with the given text, even when artistInfo is not set.
     */
    @Override
    public void onAlbumTitle(String url) {
        KwLog.logInfo("AlbumMusicFragment", "onLoadAlbumArtistsSuccess !");
        ViewUtils2.setVisibility(View.VISIBLE, artistContainer);
        ViewUtils2.setText(url, artistText);
    }

    /**
     * Shows the artist row with avatar and name when onAlbumInfo has set artistInfo; otherwise
     * hides the row.
     */
    @Override
    public void onAlbumCount(int totalCount) {
        if (artistInfo != null) {
            ViewUtils2.setVisibility(View.VISIBLE, artistContainer);
            if (artistImage != null) {
                ImageLoader.with(this).load(artistInfo.getImageUrl()).apply(loadingOptions).into(artistImage);
            }
            ViewUtils2.setText(artistInfo.getName(), artistText);
        } else {
            ViewUtils2.setVisibility(View.GONE, artistContainer);
        }
    }

    /**
     * Handles the result of a type 1 request, mirroring onAlbumFavorite: on success isCollected
     * becomes true and QUKU_ITEM listeners are told the album is selected.
     */
    @Override
    public void onAlbumLoading(boolean isFavorite) {
        collectEnabled = true;
        if (isFavorite) {
            isCollected = true;
            updateCollectIcon();
            ToastUtils.postToastForced(getString(R.string.favorite_success_tips));
            EventBus.getInstance().asyncNotify(EventKeys.QUKU_ITEM, new EventBus.EventCallback<QukuItemListener>() {
                @Override
                public void call() {
                    ob.onItemSelected(albumInfo, true);
                }

            });
        } else {
            ToastUtils.postToastForced(getString(R.string.favorite_fail_tips));
        }
    }

    /**
     * Example: at a percentage of 0.25 the header alpha is 0.75 and the title alpha 0.25; fully
     * collapsed at 1, the header is hidden and the title shown. The listener is attached only in
     * portrait layouts that have the toolbar.
     */
    private class AppBarOffsetListener extends AppBarOffsetCallback {

        @Override
        public void onOffsetChanged(int currentOffset, int maxOffset, float percentage) {
            if (headerLayout != null) {
                headerLayout.setAlpha(1 - percentage);
            }
            if (titleView != null) {
                titleView.setAlpha(percentage);
            }
        }
    }

}
