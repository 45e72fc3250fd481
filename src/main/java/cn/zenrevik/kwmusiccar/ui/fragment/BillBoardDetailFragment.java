/*
 * Shows one chart's detail page: a header with the chart's cover, its name and a blurred copy of
 * the cover behind it, above a child BaseMusicListFragment that holds the songs. The chart arrives
 * either as a serialized BillboardInfo under "billboardInfo" from BillBoardFragment or as a
 * "billboardId" value picked up by parseParams. readArguments runs in onViewCreated before the
 * views and the child list are built, so both see the resolved chart. bindPresenter asks
 * BillboardDetailPresenter for the full chart data, and onBillboardLoaded swaps in the result and
 * repaints the header. Scrolling the app bar cross-fades the large header block and the compact
 * title.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import appbar.AppBarOffsetCallback;
import app.callback3.BillboardCallback;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusixxxxx.R;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import imagetarget.ImageLoadCallback;
import imagetarget.ImageLoadInfo;
import imageloader.BlurTransformation;
import imageloader.ImageLoader;
import app.auto.ServiceLocator;
import app.presenter.BillboardDetailPresenter;
import navigation.BundleUtils;
import navigation.FragmentNavigator;
import skin.SkinManager;
import style.ButtonStyler;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 排行榜详情
 */
public class BillBoardDetailFragment extends ImmerseStatusBarFragment<BillboardCallback, BillboardDetailPresenter> implements
        BillboardCallback {

    /**
     * Starts as an empty BillboardInfo so that readArguments can test getId() before any source
     * has filled it in. parseParams sets its id, readArguments may replace it with the serialized
     * argument, and onBillboardLoaded replaces it with the loaded data.
     */
    private BillboardInfo billboardInfo = new BillboardInfo();

    private View contentView;
    private RelativeLayout leftLayout;
    private IconFontTextView iconBackView;
    private RelativeLayout billboardLayout;
    private ImageView headerImage;
    private ImageView headerBackground;
    private View titleView;
    private AutoSplitTextView nameText;
    private KwRequestOptions requestOptions;

    private AppBarLayout appBar;

    /**
     * Read once per instance, because field initialisers run before the constructor body. The
     * constructor's layout choice and applyTheme's colour branch both use this captured
     * orientation.
     */
    private boolean vertical = ScreenUtils.isPortraitMode();

    // 是否自动播放，进入列表时
    private boolean autoPlay;
    // 播放的位置
    private int playPosition;

    public BillBoardDetailFragment() {
        // Portrait uses the song-list detail layout and landscape the billboard layout. initViews
        // handles both by checking for rl_billboard and otherwise falling back to img_head and
        // text_name.
        setContentLayoutRes(vertical
                ? R.layout.fragment_songlist_detail_music_vertical
                : R.layout.fragment_billboard_detail_music);
    }

    /**
     * Builds a content URI whose last path segment is the URL-encoded id and hands it to
     * FragmentNavigator. Any exception is printed and swallowed, including the
     * NullPointerException URLEncoder throws for a null id, so the caller gets no sign that
     * navigation failed.
     */
    public static void openBillboardPage(String id) {
        try {
            Uri uri = Uri.parse("content://cn.zenrevik.kwmusiccar.ui.fragment.billBoardDetailFragment/" + URLEncoder.encode(id));
            FragmentNavigator.navigateToUri(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The corner radius comes from the x12 dimension in pixels, so it scales with screen
        // density.
        int blurRadius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.x12);
        // One options object is built per fragment instance and reused by every header image load
        // in refreshHeader, including the second load after onBillboardLoaded.
        requestOptions = ImageLoader.defaultOptions()
                .createOptions()
                .addTransformation(new BlurTransformation(KwApp.getInstance(), blurRadius));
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
        // Arguments must be resolved first, because initViews copies billboardInfo into the child
        // list's bundle and calls refreshHeader, which both need the chart's id and name.
        readArguments(savedInstanceState);
        initViews(view);
        // The view helper is set up only in landscape, which is why onFragmentResume guards it
        // against null.
        if (!ScreenUtils.isPortraitMode()) {
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View view) {
        contentView = view.findViewById(R.id.ll_content);
        leftLayout = view.findViewById(R.id.rl_left);

        iconBackView = view.findViewById(R.id.tv_icon_back);
        ViewUtils2.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.navigateBack();
            }
        }, iconBackView);

        ButtonStyler.applyStyle(view.findViewById(R.id.rl));
        ButtonStyler.applyStyle(view.findViewById(R.id.iv_collect));
        ButtonStyler.makeInvisible(view.findViewById(R.id.iv_collect)); // a chart has no collect; its place is kept

        // rl_billboard exists in only one of the two layouts. Its presence decides which image and
        // name views form the header, and the null checks in the offset listener and in
        // refreshHeader keep the other layout working.
        billboardLayout = view.findViewById(R.id.rl_billboard);
        if (billboardLayout != null) {
            headerImage = view.findViewById(R.id.billboard_img);
            nameText = view.findViewById(R.id.billboard_name);
        } else {
            headerImage = view.findViewById(R.id.img_head);
            nameText = view.findViewById(R.id.text_name);
        }
        ImageView headerArtistImage = view.findViewById(R.id.img_artist);
        AutoSplitTextView headerArtistNameText = view.findViewById(R.id.text_artist);
        LinearLayout artistView = view.findViewById(R.id.ll_artist);

        appBar = view.findViewById(R.id.appbar);
        // The offset listener is only attached when the layout has an app bar; without one the
        // header block and title keep their layout alpha.
        if (appBar != null) {
            appBar.addOnOffsetChangedListener(new AppBarOffsetListener());
        }
        titleView = view.findViewById(R.id.text_title);
        headerBackground = view.findViewById(R.id.iv_header_bg);

        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment fragment = childFragmentManager.findFragmentByTag(BaseMusicListFragment.class
                .getSimpleName());
        // A child list is only added when none with this tag exists. After a configuration change
        // the restored child fragment is kept with its original arguments instead of being
        // replaced.
        if (fragment == null) {
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            BaseMusicListFragment musicListFragment = new BaseMusicListFragment();
            musicListFragment.setListType("BANG");

            Bundle bundle = BaseKuwoFragment.buildArguments(getPageName(), getSourceType());
            // The child receives the chart object as it stands at this point. onBillboardLoaded
            // later assigns a new object to this fragment's field, which the bundle already handed
            // over does not follow.
            bundle.putSerializable("keyInfo", billboardInfo);
            MusicListPreferences preferences = new MusicListPreferences()
                    .setArtistVisible(autoPlay)
                    .setSortOrder(playPosition);
            bundle.putParcelable("KEY_ARGS", preferences);
            musicListFragment.setArguments(bundle);
            transaction.replace(R.id.fragment_music,
                    musicListFragment,
                    BaseMusicListFragment.class.getSimpleName()).commit();
        }
        applyTheme(SkinManager.getInstance().isDeepMode());
        // Shows whatever readArguments resolved. It runs again from onBillboardLoaded once the
        // presenter returns the full data.
        refreshHeader();
    }


    /**
     * Cross-fades the two header states. With percentage 0.25 the billboard block sits at alpha
     * 0.75 and the title at 0.25; at 1 the block is fully transparent and the title fully opaque.
     */
    private class AppBarOffsetListener extends AppBarOffsetCallback {

        @Override
        public void onOffsetChanged(int verticalOffset, int minimumIndicatorTranslation,
                                    float percentage) {
            if (billboardLayout != null) {
                billboardLayout.setAlpha(1 - percentage);
            }
            if (titleView != null) {
                titleView.setAlpha(percentage);
            }
        }
    }

    private void readArguments(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Scheme parameters are only consulted while no positive id is known.
            if (billboardInfo.getId() <= 0) {
                parseSchemeParams(savedInstanceState, bundle);
            }

            // Falls back to the object BillBoardFragment stores under "billboardInfo". A lookup
            // that throws is ignored and leaves the current value in place.
            if (billboardInfo.getId() <= 0) {
                try {
                    billboardInfo = (BillboardInfo) BundleUtils.getSerializable(bundle, "billboardInfo");
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Blurs with radius 30 using the native stack blur. When that returns null it falls back to
     * the Java implementation, then sets the result on the background view.
     */
    private void blurHeaderBackground(Bitmap bitmap) {
        Bitmap newBitmap;
        int radius = 30;
        newBitmap = NativeBlurProcess.blur(bitmap, radius);
        if (newBitmap == null) {
            newBitmap = new com.enrique.stackblur.JavaBlurProcess().blur(bitmap, radius);
        }
        ViewUtils2.setImage(newBitmap, headerBackground);
    }

    /**
     * 刷新头部信息
     */
    private void refreshHeader() {
        // Only this one chart name is shortened for the large name view. titleView below always
        // shows the full name.
        if ("腾讯音乐人原创榜".equals(billboardInfo.getName())) {
            ViewUtils2.setText("腾讯音乐人", nameText);
        } else {
            ViewUtils2.setText(billboardInfo.getName(), nameText);
        }
        if (billboardLayout != null) {
            billboardLayout.setVisibility(View.VISIBLE);
        }
        if (titleView != null) {
            ((TextView) titleView).setText(billboardInfo.getName());
        }
        if (headerBackground != null) {
            // The skin-dependent background resource is reapplied on every refresh, so it follows
            // the current deep or shallow mode.
            headerBackground.setBackgroundResource(SkinManager.getInstance().isDeepMode() ? R.drawable.music_list_header_bg_deep : R.drawable.music_list_header_bg);
        }

        // Bitmaps arriving here have already passed through the BlurTransformation in
        // requestOptions, which rounds their corners. The background copy is blurred at radius 30.
        ImageLoader.with(this)
                .load(billboardInfo.getPicUrl())
                .apply(requestOptions)
                .intoTarget(new ImageLoadCallback<BitmapDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull BitmapDrawable resource,
                                                @Nullable ImageLoadInfo info) {
                        // requireContext throws when the fragment is no longer attached. The image
                        // load can finish after the user has left, and returning here keeps the
                        // callback away from a detached fragment's views.
                        try {
                            requireContext();
                        } catch (Throwable e) {
                            return;
                        }
                        ViewUtils2.setImage(resource.getBitmap(), headerImage);
                        if (headerBackground != null) {
                            // 模糊处理
                            blurHeaderBackground(resource.getBitmap());
                        }
                    }
                });
    }

    //==============================skin===================================

    @Override
    protected void applyTheme(boolean deepMode) {
        super.applyTheme(deepMode);
        // In portrait both modes colour the back icon and name with deep_text_c1; only landscape
        // switches to shallow_text_c1 in light mode. Backgrounds follow the mode in both
        // orientations.
        if (vertical) {
            //textview
            ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(
                    R.color.deep_text_c1), iconBackView, nameText);

            //background
            if (deepMode) {
                ViewUtils2.setBackgroundColor(SkinManager.getInstance()
                        .getSkinColor(R.color.deep_background), contentView);
                ViewUtils2.setBackground(SkinManager.getInstance()
                        .getSkinDrawable(R.drawable.shape_bg_top_right_deep), leftLayout);
            } else {
                ViewUtils2.setBackgroundColor(SkinManager.getInstance()
                        .getSkinColor(R.color.main_background_color), contentView);
                ViewUtils2.setBackground(SkinManager.getInstance()
                        .getSkinDrawable(R.drawable.shape_bg_top_right), leftLayout);
            }

        } else {
            if (deepMode) {
                //textview
                ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(
                        R.color.deep_text_c1), iconBackView, nameText);

                //background
                ViewUtils2.setBackgroundColor(SkinManager.getInstance()
                        .getSkinColor(R.color.deep_background), contentView);
                ViewUtils2.setBackground(SkinManager.getInstance()
                        .getSkinDrawable(R.drawable.shape_bg_top_right_deep), leftLayout);
            } else {
                //textview
                ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(
                        R.color.shallow_text_c1), iconBackView, nameText);

                //background
                ViewUtils2.setBackgroundColor(SkinManager.getInstance()
                        .getSkinColor(R.color.main_background_color), contentView);
                ViewUtils2.setBackground(SkinManager.getInstance()
                        .getSkinDrawable(R.drawable.shape_bg_top_right), leftLayout);
            }
        }
        // Runs after the fragment's own colours have been applied.
        ServiceLocator.configHolder.getSkinConfig().applyTheme(this, deepMode);
    }

    @Override
    protected BillboardDetailPresenter createPresenter() {
        return new BillboardDetailPresenter();
    }

    @Override
    protected void bindPresenter(Bundle bundle) {
        super.bindPresenter(bundle);
        // The view is attached before the load starts, so the presenter has a callback to deliver
        // onBillboardLoaded to.
        presenter.attachView(this);
        //加载排行榜详情数据
        presenter.loadBillboardInfo(this.billboardInfo);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // initViewHelper runs only in landscape from onViewCreated; this check covers portrait.
        if (getViewHelper() != null) {
            getViewHelper().onResume();
        }
    }

    @Override
    public void onBillboardLoaded(BillboardInfo billboardInfo) {
        // Replaces the object instead of merging, then redraws the name, the title and the cover
        // from the new data.
        this.billboardInfo = billboardInfo;
        refreshHeader();
    }

    @Override
    public void onError(int code) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    protected void parseParams(Bundle savedInstanceState, JSONObject jo) {
        super.parseParams(savedInstanceState, jo);
        // optString yields an empty string when "billboardId" is absent.
        billboardInfo.setId(jo.optString("billboardId"));
        if (savedInstanceState == null) {
            // 如果有其中任意一个参数自动播放生效
            this.autoPlay = autoPlay || jo.optBoolean("key_autoS_play", false);
        } else {
            // 保存了状态后不再自动播放
            this.autoPlay = false;
        }

        // A missing "key_play_pos" yields 0.
        this.playPosition = jo.optInt("key_play_pos");
    }
}
