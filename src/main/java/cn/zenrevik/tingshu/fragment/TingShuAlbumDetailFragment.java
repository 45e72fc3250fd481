/*
 * Shows the detail page of an audiobook album: a header with cover, name, artist, description,
 * rank and type, a collect button, a VIP pay strip, and two tabs holding the chapter list and
 * similar books. onViewCreated reads the book from scheme parameters or the "bookBean" argument,
 * builds the views, then asks the presenter for charge info, subscribe status and album detail.
 * The presenter answers through the BookDetailCallback methods; the tabs are built only after both
 * onChargeInfo and onBookDetail have arrived, whichever comes second. Listeners registered on
 * EventBus in onCreate keep the collect state, login and VIP state in sync, and onDestroy removes
 * them. The layout depends on orientation; portrait adds a fading app bar and a blurred header
 * background.
 */
package cn.zenrevik.tingshu.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import androidx.viewpager.widget.ViewPager;

import app.auto.ServiceLocator;
import app.callback3.BookDetailCallback;
import app.presenter.AlbumPresenter;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.bean.ArtistBean;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.statistics.SourceType;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import indicator.IndicatorFactory;
import indicator.IndicatorStyle;

import adapters.FragmentTabAdapter;

import navigation.BundleUtils;
import navigation.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import appbar.AppBarOffsetCallback;

import imageloader.BlurTransformation;
import imageloader.ImageLoader;

import skin.SkinManager;

import imagetarget.ImageLoadCallback;
import imagetarget.ImageLoadInfo;

import collect.BookCollectListener;

import event.EventBus;
import favorite.FavoriteManager;
import event.EventType;

import events.EventKeys;

import listener.QukuItemListener;
import listener.ResetListener;

import player.listener.EmptyOnlineListener;

/**
 * 有声书专辑详情页
 */

public class TingShuAlbumDetailFragment extends ImmerseStatusBarFragment<BookDetailCallback, AlbumPresenter> implements BookDetailCallback,StateView.RetryListener {
    //查看详情时传入的数据
    private BookBean book;
    private TextView rankText;
    private AutoSplitTextView nameText;
    private AutoSplitTextView artistText;
    private IconFontTextView backIcon;
    private ScrollExpandTextView descText;
    private TextView  rankInfoText;
    private IconFontTextView moreArtistButton;
    private View contentLayout;
    private List<String> tabTitles;
    private View collectButton;
    /**
     * Whether this book is currently collected; drives updateCollectIcon and changes only through
     * onFavoriteChanged or collectListener.
     */
    private boolean collected;
    /**
     * Gate for the collect button: false until a favorite result arrives, and cleared on each
     * toggle so a second tap before the result only shows a toast.
     */
    private boolean collectReady;
    /**
     * Set by onBookDetail; together with chargeLoaded it decides when setupViewPager builds the
     * tabs and which loads onRetry repeats.
     */
    private boolean infoLoaded;
    /**
     * Set only by onChargeInfo, so a charge error leaves it false and keeps the tabs unbuilt until
     * a retry succeeds.
     */
    private boolean  chargeLoaded;
    /**
     * Read from scheme parameters and passed on to the chapter list fragment under "autoPlay".
     */
    private boolean autoPlay;
    /**
     * Wraps the page view to switch between loading, error and content states; its retry calls
     * back into onRetry.
     */
    private StateView headerHelper;
    private TextView typeText;
    private View albumBgView; //背景图片

    /**
     * Last charge info received; handed to the chapter list tab and reused by vipStateListener.
     */
    private BookChargeInfo chargeInfo;
    private View coordinatorLayout;
    private AppBarLayout appBarLayout;
    private View headerBg;
    /**
     * Assigned only in portrait, so applyBlurBackground does nothing in landscape.
     */
    private ImageView headerBlurImage;
    private RelativeLayout rankLayout;
    private RelativeLayout vipPayLayout;
    private RelativeLayout rootLayout;

    private ImageView headerCover;
    private ImageView artistAvatar;
    private View titleText;
    private ImageView svipButton;


    /**
     * The layout is picked from the orientation at construction time, so one instance keeps the
     * same layout for its whole life.
     */
    public TingShuAlbumDetailFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutRes(R.layout.tingshu_fragment_album_music_ver);
        } else {
            setContentLayoutRes(R.layout.tingshu_fragment_album_music);
        }

        // Circle-cropped options with a loading circle as fallback and error image, used for the
        // artist avatar in bindBookInfo.
        coverOptions = ImageLoader.newOptions()
                .setFallbackResource(R.drawable.lyric_cover_loading_circle)
                .setErrorResource(R.drawable.lyric_cover_loading_circle)
                .circleCrop();


        // The pixel size of the x12 dimension is handed to BlurTransformation as its radius
        // argument for the header cover image.
        int radius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.x12);
        // The header cover is loaded through these options, so headerCover shows the cover with
        // rounded corners.
        blurOptions = ImageLoader.newOptions()
                .enableTransformations()
                .addTransformation(new BlurTransformation(KwApp.getInstance(),radius));


    }


    /**
     * Returns the first artist's name, or null when the book is null, has a null or empty artist
     * list, or its first entry is null.
     */
    private String getArtistName(BookBean book) {
        if (book == null) {
            return null;
        }
        List<ArtistBean> artistBeans =  book.artistBeans;
        if (artistBeans == null || artistBeans.isEmpty()) {
            return null;
        }

        ArtistBean bean = artistBeans.get(0);
        if (bean == null) {
            return null;
        }
        return bean.name;
    }




    /**
     * Builds the tab fragments in the same order as tabTitles: chapter list first, similar books
     * second. Called only from setupViewPager, which runs after onBookDetail has assigned book.
     */
    private List<BaseKuwoFragment> createFragments() {
        List fragments = new ArrayList<>();
        Fragment chapterFragment = new ChapterListFragment();
        String bookName = SourceType.makeNoEmptyStr(book == null ? "" : book.mName);
        SourceType src = SourceType.makeSourceTypeWithRoot(getSourceType())
                .appendChild(bookName);
        Bundle bundle = BaseKuwoFragment.buildArguments(bookName, src);
        // The path is derived from this page's source type with the book name appended; it is
        // written to book.lsrc every time.
        String path = src.generatePath();
        book.lsrc = path;
        // psrc is overwritten only when the path has no "收藏" segment; for example a path reached
        // through the collect list keeps the book's earlier psrc.
        if (!path.contains("收藏")) {
            book.psrc = path;
        }
        // The chapter list gets the book, its charge info, a false download flag and the auto play
        // flag.
        bundle.putParcelable("bookBean", book);
        bundle.putSerializable("bookChargeInfo", chargeInfo);
        bundle.putSerializable("isDownload", Boolean.FALSE);
        bundle.putBoolean("autoPlay", autoPlay);
        chapterFragment.setArguments(bundle);
        fragments.add(chapterFragment);

        // The similar books tab gets a freshly built source type with the same book name, plus the
        // book, but no charge info or auto play flag.
        Fragment fragment = new SimilarListFragment();
        bookName = SourceType.makeNoEmptyStr(book != null?book.mName:"");
        bundle =  BaseKuwoFragment.buildArguments(bookName,
                SourceType.makeSourceTypeWithRoot(getSourceType())
                        .appendChild(bookName)
                );
        bundle.putParcelable("bookBean", book);
        fragment.setArguments(bundle);
        fragments.add(fragment);



         return fragments;
    }

    /**
     * Finds and wires all views; it must run after parseArguments because the portrait title and
     * the click handlers read book. The presenter is attached here, before onViewCreated issues
     * any request.
     */
    private void initViews(View view){
        headerHelper =  new StateView(view, this);
        presenter.attachView(this);
        // The view helper is set up only in landscape, with this page's source type.
        if (!ScreenUtils.isPortraitMode()) {
            initViewHelper(view);
            getViewHelper().setSourceType(this.getSourceType());
        }
        rankLayout = view.findViewById(R.id.rl_rank);
        LinearLayout rankContainer = view.findViewById(R.id.ll_rank);
        rankText = view.findViewById(R.id.text_rank);
        rankInfoText = view.findViewById(R.id.text_rankinfo);
        typeText = view.findViewById(R.id.text_type);
        vipPayLayout = view.findViewById(R.id.rl_pay_info);
        svipButton = view.findViewById(R.id.img_tingshu_svip_btn);
        TextView payNotVipView = view.findViewById(R.id.img_pay_not_vip);
        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewpager);
        moreArtistButton = view.findViewById(R.id.iv_more_artist);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        contentLayout = view.findViewById(R.id.rl_content);
        rootLayout = view.findViewById(R.id.rl);
        backIcon = view.findViewById(R.id.tv_icon_back);
        albumBgView = view.findViewById(R.id.album_bg);
        headerCover = view.findViewById(R.id.img_head);
        artistAvatar = view.findViewById(R.id.img_artist);
        nameText = view.findViewById(R.id.text_name);
        // The more-artist button is always hidden on this page.
        ViewUtils2.setVisibility(View.GONE, moreArtistButton);
        nameText.setMovementMethod(ScrollingMovementMethod.getInstance());
        ServiceLocator.instance.applyTextStyle(nameText, 1);
        artistText = view.findViewById(R.id.text_artist);
        descText = view.findViewById(R.id.text_desc);

        svipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.openAudioBookPay(MainActivity.getActiveInstance(), false);
            }
        });

        // Tapping expand shows the full description in a dialog titled with the first artist's
        // name, or "-" when there is none.
        descText.setOnExpandClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String artistName = getArtistName(book);
                if (artistName == null) {
                    artistName = "-";
                }
                String content = book != null ? book.desc : null;
                DialogUtils.showConfirmDialog(getContext(), artistName, content, getString(R.string.dialog_close), null);
            }
        });

        // Opens the rank page under a source path built from the rank page title; the rank and
        // child tab ids are added only when book is set.
        rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pageName = KwApp.getInstance().getResources().getString(R.string.ts_rank);
                String title = SourceType.makeNoEmptyStr(pageName);
                Bundle bundle = BaseKuwoFragment.buildArguments(
                        title,
                        SourceType.makeSourceTypeWithRoot(getSourceType())
                                .appendChild(title));
                if (book != null) {
                    bundle.putInt("index", book.rankId);
                    bundle.putInt("selecttabid", book.rankChildId);
                }
                FragmentNavigator.navigate(TSRankFragment.class,bundle);
            }
        });


        LinearLayout artistLayout = view.findViewById(R.id.ll_artist);
        collectButton = view.findViewById(R.id.iv_collect);
        // Checks run in order: no network shows a toast, an invalid login shows the login dialog,
        // and only then is the collect toggled. collectReady is cleared before the toggle and set
        // again by onFavoriteChanged or collectListener.
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.postToastForced("没有网络");
                    return;
                }

                if (!UserInfoHelper.isLoginValid()) {
                    MainActivity activity = MainActivity.getActiveInstance();
                    if (activity != null) {
                        DialogUtils.showLoginDialog(activity);
                    }
                    return;
                }


                if (collectReady) {
                    collectReady = false;
                    presenter.toggleCollect(book);
                } else {
                    ToastUtils.postToastForced(getString(R.string.search_collect_status));
                }
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.back();
            }
        });

        // Portrait only: the app bar offset fades the header, the title shows the name of the book
        // known at this point, and the header background follows the deep or light skin.
        if (ScreenUtils.isPortraitMode()) {
            appBarLayout = view.findViewById(R.id.appbar);
            appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
            titleText = view.findViewById(R.id.text_title);
            headerBg = view.findViewById(R.id.header_bg);
            if (book != null) {
                ((TextView)titleText).setText(book.mName);
            }
            headerBlurImage = view.findViewById(R.id.iv_header_bg);
            headerBlurImage.setBackgroundResource(SkinManager.getInstance().isDeepMode() ? R.drawable.music_list_header_bg_deep : R.drawable.music_list_header_bg);
        }

        // Applies the current skin once at setup; this also draws the collect icon in its
        // uncollected form, since collected is still false.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Called from both onChargeInfo and onBookDetail; nothing happens until both flags are true,
     * so the second response to arrive builds the tabs and hides the state view.
     */
    private void setupViewPager() {
        if (infoLoaded && chargeLoaded) {
            headerHelper.hideState();
            tabTitles = new ArrayList<>();
            tabTitles.add("节目");
            tabTitles.add("相似推荐");
            IndicatorStyle indicatorStyle = IndicatorFactory.create(getContext(), tabTitles);
            indicatorStyle.setTextSize(
                    getResources().getDimension(R.dimen.x28),
                    getResources().getDimension(R.dimen.x27)
            );

            indicator.setStyle(indicatorStyle);
            indicator.setVisibility(View.VISIBLE);
            FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager(), createFragments());
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Records the selected page index into the inherited field curPageSongCount.
                    curPageSongCount = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // With the limit equal to the page count, two here, both tab fragments stay alive
            // while switching tabs.
            viewPager.setOffscreenPageLimit(adapter.getCount());
            indicator.bindViewPager(viewPager);

            // Subscribe status is requested again once the tabs exist.
            presenter.fetchSubscribeStatus(book);
        }
    }


    /**
     * With no arguments, book stays null and onViewCreated issues no request. When
     * parseSchemeParams returns true, book comes from onSchemeParamsParsed; otherwise it is read
     * from the "bookBean" parcelable, and a failure is only logged, leaving book null.
     */
    private void parseArguments(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        if (!this.parseSchemeParams(savedInstanceState, bundle)) {
            try {
                this.book = (BookBean) BundleUtils.getParcelable(getArguments(), "bookBean");
            } catch (Exception ex) {
                KwLog.logError("TingShuAlbumDetailFragm", "parseArguments error:" + ex.getMessage());
            }
        }
    }


    /**
     * Fills the header from book; only the first artist is shown, and the rank and type rows are
     * hidden when their text is empty.
     */
    private void bindBookInfo() {
        if (book == null){
            return;
        }

         List<ArtistBean> artistBeans = book.artistBeans;
        if (artistBeans != null  && artistBeans.size() > 0) {
            ArtistBean artist = artistBeans.get(0);
            artistText.setText(artist.name);
            ImageLoader.with(TingShuAlbumDetailFragment.this)
                    .load(artist.coverImg)
                    .apply(coverOptions)
                    .into(artistAvatar);
        }

         nameText.setText(book.mName);

        descText.setContent(book.desc);

        // The rounded bitmap fills headerCover in both orientations. The stack blur for the
        // header background is applied only in portrait.
        ImageLoader.with(TingShuAlbumDetailFragment.this)
        .load(book.mImgUrl)
                .apply(blurOptions)
                 .intoTarget(new ImageLoadCallback<BitmapDrawable>() {
                     @Override
                     public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable ImageLoadInfo model) {
                         // requireContext throws when the fragment is not attached; the throwable
                         // is caught and ignored, so the bitmap is applied either way.
                         try {
                             requireContext();
                         }catch (Throwable ex){
                         }
                         ViewUtils2.setImageBitmap(resource.getBitmap(), headerCover);
                         // The album background becomes visible only once the cover bitmap has
                         // loaded.
                         ViewUtils2.setVisibility(View.VISIBLE, albumBgView);

                         if (ScreenUtils.isPortraitMode()) {
                             applyBlurBackground(resource.getBitmap());
                         }
                     }
                 });


       // The rank row and its label are shown only for a non-empty rankInfo; otherwise both are
       // gone and cannot be tapped.
       if (TextUtils.isEmpty(book.rankInfo)) {
           rankLayout.setVisibility(View.GONE);
           rankText.setVisibility(View.GONE);
       } else {
           rankLayout.setVisibility(View.VISIBLE);
           rankInfoText.setText(book.rankInfo);
           rankText.setVisibility(View.VISIBLE);
       }

       if (TextUtils.isEmpty(book.tpCy)) {
           typeText.setVisibility(View.GONE);
       } else {
           typeText.setVisibility(View.VISIBLE);
           typeText.setText(book.tpCy);
       }


    }

    private KwRequestOptions coverOptions;
    private KwRequestOptions blurOptions;

    /**
     * Blurs the cover with radius 30 into the portrait header; when the native blur returns null,
     * the Java stack blur with the same radius is used instead.
     */
    private void applyBlurBackground(Bitmap resource) {
        if (headerBlurImage == null) {
            return;
        }

        Bitmap blur = NativeBlurProcess.blur(resource, 30);
        if (blur == null) {
            blur = new com.enrique.stackblur.JavaBlurProcess().blur(resource, 30.0F);
        }

        //加载图片
       ViewUtils2.setImageBitmap(blur, headerBlurImage);
    }




    /**
     * The pay strip is visible only when charge info exists, the book is VIP and SVIP is
     * supported; for example a VIP book on a build without SVIP support keeps it gone.
     */
    private void updateVipPayVisibility(BookChargeInfo bookChargeInfo) {
        if (bookChargeInfo != null) {
            if (bookChargeInfo.isVIP && PaySwitchUtil.getInstance().isSupportSVip()) {
                vipPayLayout.setVisibility(View.VISIBLE);
            } else {
                vipPayLayout.setVisibility(View.GONE);
            }
        } else {
            vipPayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Applies deep or light skin colors to the page; in portrait the header background is
     * recolored, in landscape the root layout gets the matching top-right shape. The collect icon,
     * description and indicator are reskinned too.
     */
    @Override
    protected void onUserVisibleChanged(boolean deepMode) {
        super.onUserVisibleChanged(deepMode);
        updateCollectIcon();

        if (deepMode) {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), coordinatorLayout,contentLayout);
            ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1),backIcon,nameText);
            if (ScreenUtils.isPortraitMode()) {
                ViewUtils2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.background_color_detailpage), headerBg);
            } else {
                ViewUtils2.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), rootLayout);
            }

            ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c3), artistText, moreArtistButton, rankInfoText);
        }else{
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), coordinatorLayout,contentLayout);
            ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1),backIcon,nameText);
            if (ScreenUtils.isPortraitMode()) {
                ViewUtils2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.shallow_background_color_detailpage), headerBg);
            } else {
                ViewUtils2.setBackground(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right), rootLayout);
            }

            ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c3), artistText, moreArtistButton, rankInfoText);
        }

        descText.applySkin(deepMode);

        // indicator is null-checked since this method can run before initViews has assigned it.
        if (indicator != null) {
            indicator.applySkin();
        }
    }

    /**
     * On a charge error the pay strip is hidden and a toast shown; chargeLoaded stays false, so
     * the tabs are not built until onRetry loads the charge again.
     */
    @Override
    public void onError(int err) {
        vipPayLayout.setVisibility(View.GONE);
        ToastUtils.postToastForced("获取书籍付费信息失败");
    }

    /**
     * The charge info is stored before setupViewPager so createFragments can pass it to the
     * chapter list.
     */
    @Override
    public void onChargeInfo(BookChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
        updateVipPayVisibility(chargeInfo);
        chargeLoaded = true;
        setupViewPager();
    }

    /**
     * Reloads only what is still missing, charge info or album detail, while subscribe status is
     * always fetched again; nothing happens without a book.
     */
    @Override
    public void onRetry() {
        if (book != null) {
            if (!chargeLoaded) {
                presenter.loadCharge(book);
            }

            presenter.fetchSubscribeStatus(book);
            if (!infoLoaded) {
                presenter.loadAlbum(book.mBookId);
            }
        }
    }

    @Override
    public void onFinish() {
        headerHelper.showState();
    }

    /**
     * Error code 30000 shows the network error view; every other code shows the server error view.
     */
    @Override
    public void onBookStatus(int errcode) {
        switch (errcode) {
            case 30000:
                headerHelper.showNetworkError();
                break;
            default:
                headerHelper.showServerError();
                break;
        }
    }

    /**
     * The loaded book replaces the argument book, so later source paths and collect checks use it;
     * the portrait title keeps the name set in initViews.
     */
    @Override
    public void onBookDetail(BookBean book) {
        this.book = book;
        infoLoaded = true;
        bindBookInfo();
        setupViewPager();
    }



    /**
     * A scheme link yields a book holding only the id parsed from "album_id". Auto play is read
     * from "key_autoS_play" only when the bundle argument is null and is forced false otherwise.
     */
    @Override
    protected void onSchemeParamsParsed(Bundle bundle, JSONObject json) {
        super.onSchemeParamsParsed(bundle, json);


        int bookId = StringUtils.parseInt(json.optString("album_id"));
        book = new BookBean();
        book.mBookId = bookId;
        if (bundle == null) {
            autoPlay = json.optBoolean("key_autoS_play", false);
        } else {
            autoPlay = false;
        }
    }

    /**
     * Result of a subscribe status fetch or a toggle: updates the flag and icon, then re-enables
     * the collect button.
     */
    @Override
    public void onFavoriteChanged(boolean favorite) {
        this.collected = favorite;
        updateCollectIcon();
        collectReady = true;
    }

    @Override
    protected AlbumPresenter createPresenter() {
        return new AlbumPresenter();
    }

    /**
     * Draws the collect state on collectButton, which may be an ImageView using skin drawables or
     * an IconFontTextView using text and color; any other view type is left unchanged.
     */
    public void updateCollectIcon() {
        View view = collectButton;
        if (collected) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(SkinManager.getInstance().getDrawable(SkinManager.getInstance().isDeepMode() ? R.drawable.list_collect_deep : R.drawable.list_collect));
            } else if (view instanceof IconFontTextView) {
                ((IconFontTextView) view).setText(getResources().getString(R.string.collected));
                ((IconFontTextView) view).setTextColor(getResources().getColor(R.color.unfavorite));
            }
        } else {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(SkinManager.getInstance().getDrawable(SkinManager.getInstance().isDeepMode() ? R.drawable.list_uncollect_deep : R.drawable.list_uncollect));
            } else if (view instanceof IconFontTextView) {
                ((IconFontTextView) view).setText(getResources().getString(R.string.lyric_like));
                if (SkinManager.getInstance().isDeepMode()) {
                    ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), ((IconFontTextView) view));
                } else {
                    ViewUtils2.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), ((IconFontTextView) view));
                }
            }
        }
    }

    /**
     * Any collect change re-enables the button. The collected flag and the icon are updated only
     * when the event's book id matches this page's book.
     */
    BookCollectListener collectListener = new BookCollectListener() {
        @Override
        public void onCollectReset() {

        }

        @Override
        public void onCollectChanged(BookBean mBook, boolean isCollected) {
            collectReady = true;
            if(book!=null && book.mBookId==mBook.mBookId ){
                collected=isCollected;
                updateCollectIcon();
            }
            // Every collect change is forwarded to QUKU_ITEM observers with a null item and the
            // new collected state, whether or not it concerns this book.
            EventBus.getInstance().postEvent(EventKeys.QUKU_ITEM, new EventBus.EventCallback<QukuItemListener>() {
                @Override
                public void call() {
                    this.mObserver.onItemSelected(null,isCollected);
                }
            });
        }
    };

    /**
     * Any login result, in either callback, refetches the subscribe status of the current book.
     */
    private EmptyOnlineListener userLoginListener = new EmptyOnlineListener() {
        @Override
        public void onResult(boolean success, String msg, int code) {
            super.onResult(success, msg, code);
            presenter.fetchSubscribeStatus(book);
        }

        @Override
        public void onDetailedResult(boolean success, String code, String msg) {
            super.onDetailedResult(success, code, msg);
            KwLog.logDebug("TingShuAlbumDetailFragm-onLogin", "TingShuAlbumDetailFragment-IUserInfoMgrObserver_OnLogin");
            presenter.fetchSubscribeStatus(book);
        }
    };

    /**
     * When the VIP state resets, the pay strip is recomputed from the cached charge info; before
     * charge info arrives nothing changes.
     */
    ResetListener  vipStateListener = new ResetListener() {
        @Override
        public void onResetIndex(int i) {

        }

        @Override
        public void onReset() {
            if (chargeInfo != null) {
                updateVipPayVisibility(chargeInfo);
            }
        }
    };


    /**
     * Registers the favorite, user info and VIP state listeners; onDestroy removes exactly these
     * three, so the two lists must stay paired.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

           //收藏监听事件
        EventBus.getInstance().attach(FavoriteManager.OBSERVER_FAVORITE, collectListener);

        EventBus.getInstance().registerListener(EventType.USER_INFO,userLoginListener);
        EventBus.getInstance().registerListener(EventKeys.VIP_STATE, vipStateListener);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregisterListener(EventKeys.VIP_STATE, vipStateListener);
          EventBus.getInstance().detach(FavoriteManager.OBSERVER_FAVORITE, collectListener);
        EventBus.getInstance().unregisterListener(EventType.USER_INFO,userLoginListener);
    }




    /**
     * Fades the header out and the title in as the app bar collapses; for an offsetFraction of
     * 0.25 the root layout alpha is 0.75 and the title alpha 0.25.
     */
    private class AppBarOffsetListener extends AppBarOffsetCallback {

        @Override
        public void onOffsetChanged(int verticalOffset, int totalScrollRange, float offsetFraction) {
            if (rootLayout != null) {
                rootLayout.setAlpha(1.0f - offsetFraction);
            }


            if (titleText != null) {
                titleText.setAlpha(offsetFraction);
            }

        }
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Order matters: arguments are parsed first, views are built with that book, and only then are
     * charge info, subscribe status and album detail requested. Without a book no request is made.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseArguments(savedInstanceState);
        initViews(view);


        if (book != null){
            presenter.loadCharge(book);
            presenter.fetchSubscribeStatus(book);
            presenter.loadAlbum(book.mBookId);
        }
    }

    /**
     * Fixed page code for this page.
     */
    @Override
    public String getPageCode() {
        return "TingshuAlbumDetail";
    }

    /**
     * Assigned in initViews; the view pager is bound to it in setupViewPager.
     */
    private KwIndicator indicator;

    private ViewPager viewPager;
}
