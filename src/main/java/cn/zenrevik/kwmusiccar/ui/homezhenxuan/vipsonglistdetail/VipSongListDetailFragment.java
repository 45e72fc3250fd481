/*
 * Shows the detail page of one song list: a header with the list name and cover art, and a child
 * BaseMusicListFragment that displays the tracks. onCreate reads the SongListInfo from the
 * "songlist" argument and builds the image options, and initViews needs both when onViewCreated
 * runs later. The constructor picks a portrait or landscape layout, and only portrait adds a
 * collapsing app bar, a blurred cover behind the header and a title that fades in as the page
 * scrolls. Colours follow the deep or shallow skin through onUserVisibleChanged, and reportPageIn
 * and reportPageOut log the visit and its length through the shared pageStartTime.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.fragment.BaseMusicListFragment;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.open.SearchApi;
import cn.zenrevik.statistics.SourceType;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import app.auto.ServiceLocator;

import app.callback3.BaseCallback;

import app.log.LogReporter;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import appbar.AppBarOffsetCallback;

import imageloader.BlurTransformation;
import imageloader.ImageLoader;

import skin.SkinManager;

import imagetarget.ImageLoadCallback;
import imagetarget.ImageLoadInfo;

public class VipSongListDetailFragment extends ImmerseStatusBarFragment<Object, VipSongListDetailPresenter> implements BaseCallback {
    private SongListInfo songListInfo;
    private RelativeLayout rootLayout;
    private ImageView headImage;
    private AutoSplitTextView nameText;

    private View contentView;
    private IconFontTextView backIcon;
    private AppBarLayout appBarLayout;
    private View titleView;
    private KwRequestOptions glideOptions;
    private ImageView headBgImage;
    private View headerBg;

    /**
     * The layout is fixed when the fragment is constructed, so the orientation at that moment
     * decides which view ids exist. Portrait-only ids such as R.id.appbar are looked up later only
     * when isPortraitMode is true.
     */
    public VipSongListDetailFragment(){
        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutRes(R.layout.fragment_vip_songlist_detail_music_vertical);
        } else {
            setContentLayoutRes(R.layout.fragment_vip_songlist_detail_music);
        }
    }

    private void initViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.rl);
        contentView = rootView.findViewById(R.id.ll_content);
        backIcon = rootView.findViewById(R.id.tv_icon_back);
        ViewUtils2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.navigateBack();
            }
        }, backIcon);

        // The collect button is set INVISIBLE rather than GONE, so it stays hidden but keeps its
        // space in the layout.
        ViewUtils2.setVisibility(View.INVISIBLE, rootView.findViewById(R.id.iv_collect));

        headImage = rootView.findViewById(R.id.img_head);
        nameText = rootView.findViewById(R.id.text_name);
        if (songListInfo != null) {
            ViewUtils2.setText(songListInfo.getName(), nameText);

            // The large cover is preferred, and the regular image URL is used only when
            // getBigImageUrl is empty.
            String url = StringUtils.isEmpty(songListInfo.getBigImageUrl()) ?
                    songListInfo.getImageUrl() : songListInfo.getBigImageUrl();
            ImageLoader.with(this)
                    .load(url)
                    .apply(glideOptions)
                    .into(new ImageLoadCallback<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable drawable, @Nullable ImageLoadInfo<? super Drawable> loadInfo) {
                            BitmapDrawable resource = (BitmapDrawable) drawable;
                            // a detached fragment is tolerated here; the image is set regardless
                            try {
                                VipSongListDetailFragment.this.requireContext();
                            } catch (Throwable ignored) {
                            }
                            // The same bitmap fills the head image and, in portrait, is also
                            // blurred into the header background.
                            ViewUtils2.setImageBitmap(resource.getBitmap(), headImage);
                            if (ScreenUtils.isPortraitMode()) {
                                blurBackground(resource.getBitmap());
                            }
                        }
                    });
        }

        if (ScreenUtils.isPortraitMode()) {
            titleView = rootView.findViewById(R.id.text_title);
            if (songListInfo != null) {
                ViewUtils2.setText(songListInfo.getName(), (TextView) titleView);
            }

            // The layout may not contain an app bar. The header background views are looked up
            // only when it does, so otherwise headerBg and headBgImage stay null.
            appBarLayout = rootView.findViewById(R.id.appbar);
            if (appBarLayout != null) {
                appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());

                headerBg = rootView.findViewById(R.id.header_bg);
                headBgImage = rootView.findViewById(R.id.iv_header_bg);
                headBgImage.setBackgroundResource(R.drawable.music_list_header_bg_deep);
            }
        }


        // The child fragment manager keeps its fragments when the view is recreated. The tag
        // lookup stops a second BaseMusicListFragment from being added over a restored one.
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager.findFragmentByTag(BaseMusicListFragment.class.getSimpleName()) == null) {
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            Fragment musicListFragment = new BaseMusicListFragment();
            // args
            Bundle arguments = BaseKuwoFragment.buildArguments(getPageName(), getSourceType());
            // The child list gets the whole SongListInfo under "keyInfo" and its display
            // preferences under "KEY_ARGS": no play button, with subtitle and album shown.
            arguments.putSerializable("keyInfo", songListInfo);
            arguments.putParcelable("KEY_ARGS", new MusicListPreferences()
                    .setPlayButtonVisible(false)
                    .setSubtitleVisible(true)
                    .setAlbumVisible(true));
            musicListFragment.setArguments(arguments);
            // replace
            transaction.replace(R.id.fragment_music, musicListFragment, BaseMusicListFragment.class.getSimpleName())
                    .commit();
        }

        // Applies the current skin only after all the views above are bound, because
        // onUserVisibleChanged colours them directly.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Tries the native blur first with radius 30. If it returns null, the Java implementation runs
     * with the same radius, and the result fills headBgImage.
     */
    private void blurBackground(Bitmap bitmap) {
        Bitmap fastBlurBitmap = NativeBlurProcess.blur(bitmap, 30);
        if (fastBlurBitmap == null) {
            fastBlurBitmap = new com.enrique.stackblur.JavaBlurProcess().blur(bitmap, 30.0F);
        }
        ViewUtils2.setImageBitmap(fastBlurBitmap, headBgImage);
    }

    /**
     * Chooses the deep or shallow colour for the content background and for the back icon and name
     * text. In portrait the header background gets a colour, and in landscape the root layout gets
     * a skin drawable instead. The shared skin helper is then applied to the whole fragment.
     */
    @Override
    protected void onUserVisibleChanged(boolean isDeep) {
        super.onUserVisibleChanged(isDeep);

        ViewUtils2.setBackgroundColor(
                SkinManager.getInstance().getSkinColor(isDeep ? R.color.deep_background : R.color.shallow_background),
                contentView);

        ViewUtils2.setTextColor(
                SkinManager.getInstance().getSkinColor(isDeep ? R.color.deep_text : R.color.shallow_text),
                backIcon, nameText);

        if (ScreenUtils.isPortraitMode()) {
            ViewUtils2.setBackgroundColor(
                    SkinManager.getInstance().getSkinColor(isDeep ? R.color.background_color_detailpage : R.color.shallow_background_color_detailpage),
                    headerBg);
        } else {
            ViewUtils2.setBackground(
                    SkinManager.getInstance().getSkinDrawable(isDeep ? R.drawable.shape_bg_top_right_deep : R.drawable.shape_bg_top_right),
                    rootLayout);
        }

        ServiceLocator.configHolder.getSkinHelper().apply(this, isDeep);
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    protected void onPresenterCreated(Bundle savedInstanceState) {
        super.onPresenterCreated(savedInstanceState);
        presenter.attachView(this);
    }

    @Override
    protected VipSongListDetailPresenter createPresenter() {
        return new VipSongListDetailPresenter();
    }

    @Override
    public void onFinish() {
    }

    /**
     * Builds the same page name as reportPageIn and reports the time since pageStartTime as the
     * length of the visit. The saved current page is cleared even when no page name is set.
     */
    @Override
    protected void reportPageOut() {
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String path = sourceType != null ? sourceType.generatePath(true) : null;
            String pageName = path + "->" + "歌单详情页";
            String subtitle = songListInfo.getTypeName();
            if (subtitle != null && !subtitle.isEmpty()) {
                pageName = path + "->" + songListInfo.getTypeName() + "详情页";
            }

            LogReporter.reportPageExt(PageLogExt.LogType.PageOut,
                    pageName, getPageCode(),
                    String.valueOf(songListInfo.getId()),
                    SourceType.makeNoEmptyStr(songListInfo.getName()),
                    SystemClock.elapsedRealtime() - pageStartTime, getUrlSchemeKey());
        }
        LogReporter.saveCurrentPage(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // songListInfo may be null if the argument is missing. initViews then skips the name,
        // title and cover, but it still adds the track list.
        songListInfo = (SongListInfo) BundleUtils.getSerializable(getArguments(), "songlist");

        // The corner radius comes from the x12 dimension, in pixels.
        int scale = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.x12);
        // The options are built here because onCreate runs before onViewCreated, so they already
        // exist when initViews starts loading the cover.
        glideOptions = ImageLoader.newOptions()
                .enableTransformations()
                .setPlaceholderResource(-1)
                .addTransformation(new BlurTransformation(KwApp.getInstance(), scale));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In landscape the view helper is set up and given the source type before initViews runs,
        // and portrait skips this step.
        if (!ScreenUtils.isPortraitMode()) {
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }

        initViews(view);
    }

    @Override
    public String getPageCode() {
        return "MusicListDetail";
    }

    @Override
    protected void reportPageIn() {
        // Clears any search keyword stored under this page's code before the visit is logged.
        SearchApi.removeKeyword(getPageCode());
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String path = sourceType != null ? sourceType.generatePath(true) : null;
            // For example, with a path of "A" and a type name of "X", the name becomes "A->X详情页",
            // and with no type name it stays "A->歌单详情页". A null sourceType makes the path the text
            // "null" in the concatenation.
            String pageName = path + "->" + "歌单详情页";
            String subtitle = songListInfo.getTypeName();
            if (subtitle != null && !subtitle.isEmpty()) {
                pageName = path + "->" + songListInfo.getTypeName() + "详情页";
            }


            // The page-in event sends -1 in the duration slot, and the real elapsed time is sent
            // on page out, measured from the pageStartTime set below.
            LogReporter.reportPageExt(PageLogExt.LogType.PageIn,
                    pageName, getPageCode(),
                    String.valueOf(songListInfo.getId()),
                    SourceType.makeNoEmptyStr(songListInfo.getName()),
                    -1L, getUrlSchemeKey());
            LogReporter.saveCurrentPage(pageName);
        }
        // pageStartTime is set even when there is no page name, so the timer restarts on every
        // page-in.
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.savePageShowTime(pageStartTime);
    }


    /**
     * Fades the header out and the title in as the app bar collapses. For example, a percentage of
     * 0.25 gives the root layout alpha 0.75 and the title alpha 0.25, so the two alphas add up to
     * 1.
     */
    private class AppBarOffsetListener extends AppBarOffsetCallback {

        @Override
        public void onOffsetChanged(int verticalOffset, int totalScrollRange, float percentage) {
            if (rootLayout != null) {
                rootLayout.setAlpha(1 - percentage);
            }

            if (titleView != null) {
                titleView.setAlpha(percentage);
            }
        }
    }

}
