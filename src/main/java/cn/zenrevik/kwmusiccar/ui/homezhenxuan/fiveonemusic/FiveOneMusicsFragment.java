/*
 * Shows one album's detail page: a header with its name, artist and blurred cover, and a child
 * BaseMusicListFragment that lists its tracks. The album comes from the 'album' argument read in
 * onCreate, which runs before onViewCreated, so initViews can fill the header and hand the album
 * to the child. Portrait and landscape use different layouts; in portrait the cover is also
 * blurred into the header background, and an app bar listener cross-fades the header and a title
 * as the bar collapses. Page-in and page-out events are reported with the album's id and name and
 * the time spent on the page.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic;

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

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ScreenUtils;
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

import app.callback3.BaseCallback;
import app.log.LogReporter;
import app.auto.ServiceLocator;
import navigation.BundleUtils;
import navigation.FragmentNavigator;
import appbar.AppBarOffsetCallback;
import imageloader.BlurTransformation;
import imageloader.ImageLoader;
import skin.SkinManager;
import imagetarget.ImageLoadCallback;
import imagetarget.ImageLoadInfo;

public class FiveOneMusicsFragment extends ImmerseStatusBarFragment<Object, FiveOneMusicPresenter> implements BaseCallback {
    private RelativeLayout rootLayout;
    private View contentView;//内容区域
    private AutoSplitTextView nameText;//标题
    private IconFontTextView backIcon;//返回图标
    private ImageView headerBgImage;//专辑图标背后的阴影背景图
    private ImageView coverImage;//专辑图标
    private View albumBgView;
    private TextView artistText;
    private View titleView;
    private AppBarLayout appBarLayout;
    private View headerBgView;
    private @NonNull AlbumInfo album;
    private KwRequestOptions requestOptions;
    /**
     * The layout is fixed at construction from the orientation reported then; portrait screens use
     * a songlist detail layout.
     */
    public FiveOneMusicsFragment() {
        if(ScreenUtils.isPortraitMode()){
            setContentLayoutRes(R.layout.fragment_vip_songlist_detail_music_vertical);
        }else{
            setContentLayoutRes(R.layout.fragment_five_one_detail_music);
        }
    }

    private void initViews(View view) {

        rootLayout = view.findViewById(R.id.rl);
        contentView = view.findViewById(R.id.ll_content);
        backIcon = view.findViewById(R.id.tv_icon_back);
        ViewUtils2.setOnClick(FiveOneMusicsFragment::onBackClick, backIcon);

        View preferenceImage = view.findViewById(R.id.iv_collect);
        // Invisible rather than gone, so the collect icon keeps its space in the layout while not
        // being shown.
        ViewUtils2.setVisibility(View.INVISIBLE, preferenceImage);

        albumBgView = view.findViewById(R.id.album_bg);
        coverImage = view.findViewById(R.id.img_head);
        nameText = view.findViewById(R.id.text_name);
        artistText = view.findViewById(R.id.tv_album_artist);

        if (album != null) {
            ViewUtils2.setText(album.getName(), nameText);
            ViewUtils2.setText(album.getArtist(), artistText);
            String imgUrl = album.getImageUrl();
            // The image arrives through a callback rather than straight into a view, so the same
            // bitmap can fill the cover and also feed the portrait background blur.
            ImageLoader.with(KwApp.getInstance()).load(imgUrl).apply(requestOptions).into(new ImageLoadCallback<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable ImageLoadInfo<? super Drawable> loadInfo) {
                    // The cast requires the loader to deliver a BitmapDrawable.
                    BitmapDrawable resource = (BitmapDrawable) drawable;
                    try {
                        FiveOneMusicsFragment.this.requireContext();
                    } catch (Throwable e) {
                        //当Fragment与Activity detach时，会抛异常，所以catch住
                        return;
                    }
                    ViewUtils2.setImageBitmap(resource.getBitmap(), coverImage);
                    ViewUtils2.setVisibility(View.VISIBLE, albumBgView);
                    // Landscape skips the second blur because the header background image is
                    // looked up only in portrait.
                    if(ScreenUtils.isPortraitMode()){
                        applyBlurBackground(resource.getBitmap());
                    }
                }

            });
        }

        if(ScreenUtils.isPortraitMode()){
            titleView = view.findViewById(R.id.text_title);
            if(album!=null){
                ((TextView)titleView).setText(album.getName());
            }
            appBarLayout = view.findViewById(R.id.appbar);
            if(appBarLayout!=null){
                // This listener drives the fade between the expanded header and the collapsed
                // title.
                appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
                headerBgView = view.findViewById(R.id.header_bg);

                // applyBlurBackground writes into this view, which is found only when the portrait
                // layout contains an app bar.
                headerBgImage = view.findViewById(R.id.iv_header_bg);
                headerBgImage.setBackgroundResource(R.drawable.music_list_header_bg_deep);
            }
        }


        //加载歌曲列表
        FragmentManager fm = getChildFragmentManager();
        String fragmentTag = BaseMusicListFragment.class.getSimpleName();
        // Looking the child up by tag first means that a child restored after recreation is not
        // replaced by a second copy.
        Fragment musicListFragment = fm.findFragmentByTag(fragmentTag);
        if (musicListFragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            musicListFragment = new BaseMusicListFragment();
            Bundle bundle = BaseKuwoFragment.buildArguments(getPageName(), getSourceType());
            // The child reads the album under 'keyInfo' and its display options under 'KEY_ARGS';
            // here subtitles and album names are shown, and the play and more buttons are hidden.
            bundle.putSerializable("keyInfo", album);
            MusicListPreferences preferences = new MusicListPreferences().setSubtitleVisible(true)
                    .setPlayButtonVisible(false).setMoreVisible(false).setAlbumVisible(true);
            bundle.putParcelable("KEY_ARGS", preferences);
            musicListFragment.setArguments(bundle);
            ft.replace(R.id.fragment_music, musicListFragment, fragmentTag);
            ft.commit();
        }

        // 应用主题颜色
        applyTheme(SkinManager.getInstance().isDeepMode());
    }


    private class AppBarOffsetListener extends AppBarOffsetCallback {
        @Override
        public void onOffsetChanged(int offset, int collapsedOffset, float progress) {
            if(rootLayout!=null){
                // progress runs from 0 when expanded to 1 when collapsed: at 0.25 the header is at
                // 0.75 opacity and the title at 0.25, so the two cross-fade.
                rootLayout.setAlpha(1-progress);
            }
            if(titleView!=null){
                titleView.setAlpha(progress);
            }
        }
    }

    private static void onBackClick(View v) {
        FragmentNavigator.navigateBack();
    }


    /**
     * Radius 30. If the native blur returns null, the Java blur is tried with the same radius.
     */
    private void applyBlurBackground(Bitmap mSourceBitmap) {
        // 图像做模糊处理
        Bitmap blurBitmap = NativeBlurProcess.blur(mSourceBitmap, 30);
        if (blurBitmap == null) {
            com.enrique.stackblur.JavaBlurProcess blur = new com.enrique.stackblur.JavaBlurProcess();
            blurBitmap = blur.blur(mSourceBitmap, 30.0F);
        }

        ViewUtils2.setImageBitmap(blurBitmap, headerBgImage);
    }

    @Override
    protected void applyTheme(boolean deepMode) {

        super.applyTheme(deepMode);
        // initViews calls this after the views are looked up, so the fields used here are set by
        // then in whichever layout contains them.
        ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(deepMode ? R.color.deep_background : R.color.shallow_background), contentView);
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(deepMode ? R.color.deep_text : R.color.shallow_text), backIcon, nameText);
        // Portrait colours the header background view; landscape instead gives the root layout a
        // top-right shaped drawable.
        if(ScreenUtils.isPortraitMode()){
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(deepMode ? R.color.background_color_detailpage : R.color.shallow_background_color_detailpage),headerBgView);
        }else{
            ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(deepMode ? R.drawable.shape_bg_top_right_deep:R.drawable.shape_bg_top_right),rootLayout);
        }
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(deepMode ? R.color.deep_text_c2:R.color.shallow_text_c2),artistText);
        // Extra theming from the auto config is applied after this page's own colours.
        ServiceLocator.configHolder.getAutoConfig().applyTheme(this, deepMode);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    protected void attachPresenter(Bundle savedInstanceState) {
        super.attachPresenter(savedInstanceState);
        // The presenter gets this fragment as its BaseCallback view once the base class has
        // attached it.
        presenter.attachView(this);
    }

    @Override
    protected FiveOneMusicPresenter createPresenter() {
        return new FiveOneMusicPresenter();
    }

    @Override
    protected void reportPageOut() {
        // The event is sent only when a page name is set, and then album must be non-null because
        // its id and name are read.
        if(!TextUtils.isEmpty(getPageName())){
            SourceType source = getSourceType();
            // With a null source the prefix becomes the text null, since Java string concatenation
            // turns null into that word.
            String sourceText = (source!=null?source.generatePath(true):null)+"->专辑详情页";
            String pageName = getPageCode();
            // Time on page is the elapsedRealtime difference from reportPageIn: entering at 10000
            // ms and leaving at 25000 ms reports 15000.
            LogReporter.reportPageExt(PageLogExt.LogType.PageOut,sourceText,pageName, Long.toString(album.getId()),album.getName(),SystemClock.elapsedRealtime()-pageStartTime,getUrlSchemeKey());
        }
        // The saved current page is cleared even when no event was sent.
        LogReporter.saveCurrentPage(null);
    }

    @Override
    public String getPageCode() {
        return "AlbumDetail";
    }

    @Override
    protected void reportPageIn() {
        // Clears any search keyword kept under this page code before the entry is reported.
        SearchApi.removeKeyword(getPageCode());
        if(!TextUtils.isEmpty(getPageName())){
            SourceType source = getSourceType();
            String sourceText = null;
            if(source!=null){
                sourceText = source.generatePath(true);
            }
            // Entry events carry -1 as the duration; only page-out reports elapsed time.
            LogReporter.reportPageExt(PageLogExt.LogType.PageIn,sourceText+"->专辑详情页",getPageCode(), Long.toString(album.getId()),album.getName(),-1L,getUrlSchemeKey());
            LogReporter.saveCurrentPage(sourceText);
        }
        // The start time is set even when nothing is reported, so reportPageOut always measures
        // from the latest entry.
        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.savePageShowTime(pageStartTime);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.os.Bundle bundle = getArguments();
        // Read here, before the view exists, so initViews and the report methods can use it.
        album = (AlbumInfo) BundleUtils.getSerializable(bundle,"album");
        int radius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.x12);
        // The header cover load uses a placeholder resource of -1 and a blur radius from the x12
        // dimension.
        requestOptions = ImageLoader.newOptions().setPlaceholderResource(-1).enableTransformations()
                .addTransformation(new BlurTransformation(KwApp.getInstance(), radius));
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
        // Only landscape sets up the view helper and gives it the source type; initViews runs in
        // both orientations.
        if(!ScreenUtils.isPortraitMode()){
            initViewHelper(view);
            SourceType sourceType = getSourceType();
            getViewHelper().setSourceType(sourceType);
        }
        initViews(view);
    }
}
