/*
 * Builds the daily-recommendation page: a title, a tab strip bound to a ViewPager2 of list
 * fragments, and a skinned Lottie background. readArguments in onCreate and parseParams set
 * autoPlay and initialPosition before any views exist. onViewCreated then runs initViews, whose
 * setupViewPager creates the child fragments, applies the skin and wires the adapter, listeners
 * and TabPagerMediator. Tab visuals come either from an optional AuthFetcher customizer or from
 * the built-in item_daily_tab layout, with images chosen by position, selection and deep mode.
 * Skin changes pass through onUserVisibleChanged to the background, the children and every tab,
 * and onDestroyView undoes the pager wiring.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.callback3.BaseCallback;
import app.auto.ServiceLocator;
import app.presenter.CancelablePresenter2;
import storage.AuthFetcher;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.KwLottieAnimationView;
import cn.zenrevik.base.uilib.KwTabLayout;
import cn.zenrevik.base.uilib.TabPagerMediator;
import cn.zenrevik.base.util.JsonKeys;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist.DailyRecommendListFragment;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.statistics.SourceType;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import recycler.FragmentListAdapter;

import org.json.JSONObject;

import imageloader.ImageLoader;

import skin.SkinManager;

/**
 * 每日推荐列表页
 */
public class DailyRecommendFragment extends ImmerseStatusBarFragment<Object, CancelablePresenter2>
        implements BaseCallback, TabLayout.OnTabSelectedListener {
    /**
     * The number of titles sets how many child fragments getFragments builds, and each label is
     * written into its tab by updateTabView.
     */
    public static final String[] tabTitles = {"发现", "新热"};
    private boolean autoPlay = false;
    private ViewPager2 viewPager;
    private TabPagerMediator tabLayoutMediator;
    /**
     * -1 means no start tab was requested: setupViewPager leaves the pager on its default page and
     * no child gets auto-play.
     */
    private int initialPosition = -1;
    private List<Fragment> fragments;
    private KwTabLayout tabLayout;
    private TextView titleView;
    private KwLottieAnimationView lottieBackground;
    private View rootView;
    private ImageView backgroundImage;
    private KwRequestOptions imageOptions;
    /**
     * When set, configureTab and updateTabView hand tab setup to this object instead of the
     * built-in layout; onDestroyView clears it.
     */
    private AuthFetcher tabCustomizer;
    /**
     * Every page change stores the selected page index in curPageSongCount.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            curPageSongCount = position;
        }
    };

    /**
     * The layout is chosen once, at construction, from the orientation: the vertical layout in
     * portrait and the default one otherwise.
     */
    public DailyRecommendFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setRootLayoutRes(R.layout.fragment_daily_recommend_vertical);
        } else {
            setRootLayoutRes(R.layout.fragment_daily_recommend);
        }
    }

    private void initViews(View view) {
        rootView = view.findViewById(R.id.rl_daily_recommend);
        // The fixed colour applies only outside deep mode. Unless the skin interceptor handles the
        // change, the onUserVisibleChanged call inside setupViewPager replaces it with a skin
        // drawable.
        if (!SkinManager.getInstance().isDeepMode()) {
            ViewUtils2.setBackgroundColor(Color.parseColor("#9CEBFF"), rootView);
        }

        RelativeLayout titleLayout = view.findViewById(R.id.rl_title);

        titleView = view.findViewById(R.id.text_title);
        titleView.setText(getResources().getText(R.string.daily_recommend_title));
        tabLayout = view.findViewById(R.id.tl_title);
        viewPager = view.findViewById(R.id.vp_list);
        backgroundImage = view.findViewById(R.id.iv_daily_bg);

        KwRequestOptions requestOptions = new KwRequestOptions()
                .setCompressQuality(100)
                .setOverrideSize(1920, 1080)
                .setCompressFormat(KwRequestOptions.CompressFormat.WEBP)
                .setSkipMemoryCache(true);
        // One options object is shared by every tab, and updateTabView sets its override size
        // again before each image load.
        imageOptions = ImageLoader.getDefaultOptions()
                .setOverrideSize(getResources().getDimensionPixelOffset(R.dimen.x190), getResources().getDimensionPixelOffset(R.dimen.y68))
                .build();
        ViewUtils2.setVisibility(View.GONE,
                view.findViewById(R.id.iv_search),
                view.findViewById(R.id.iv_top_relax),
                view.findViewById(R.id.iv_top_home),
                view.findViewById(R.id.iv_kids_module_entry));

        lottieBackground = view.findViewById(R.id.lav_daily_bg_anim);

        // Runs after titleView, tabLayout, viewPager and lottieBackground are found, since it
        // applies the skin to them.
        setupViewPager();

        // Landscape only: sets up the superclass view helper and gives it this page's source type.
        if (!ScreenUtils.isPortraitMode()) {
            initViewHelperWithOptions(view, false, R.drawable.background_tab_deep_daily);
            PlayController viewHelper = getViewHelper();
            viewHelper.setSourceType(getSourceType());
            viewHelper.releaseTorroLiaTip();
        }
    }

    /**
     * The mediator calls this for each tab. Without a customizer the tab gets a transparent
     * background, the item_daily_tab custom view at the fixed tab width, and its unselected look.
     * The selected look arrives later through onTabSelected.
     */
    private void configureTab(TabLayout.Tab tab, int position) {
        if (tabCustomizer != null) {
            tabCustomizer.setupTab(tab, position);
            tabCustomizer.updateTab(tab, position, false);
        } else {
            tab.view.setBackgroundColor(getResources().getColor(R.color.kw_common_cl_transparent));
            tab.setCustomView(R.layout.item_daily_tab);
            ViewGroup.LayoutParams lp = tab.getCustomView().getLayoutParams();
            lp.width = getResources().getDimensionPixelOffset(R.dimen.day_rec_detail_tab_w);
            tab.getCustomView().setLayoutParams(lp);
            updateTabView(tab, position, false);
        }
    }

    /**
     * Without a customizer, the drawable depends on deep mode, selection and position: 0 picks
     * daily_new, 1 picks daily_hot and any other position picks daily_review. The selected state
     * uses the taller selected height, shows the selected image view and hides the normal one, and
     * the unselected state does the reverse. For example, position 1 selected in deep mode loads
     * daily_hot_tab_bg_select_night into iv_tab_item_selected, sized to the tab width by the
     * selected height.
     */
    private void updateTabView(@NonNull TabLayout.Tab tab, int position, boolean isSelected) {
        if (tabCustomizer != null) {
            tabCustomizer.updateTab(tab, position, isSelected);
        } else {
            TextView tvTabName = tab.view.findViewById(R.id.tv_tab_item);
            tvTabName.setText(tabTitles[position]);

            tvTabName.setTextColor(getResources().getColor(SkinManager.getInstance().isDeepMode() ? R.color.deep_text : R.color.shallow_daily_tab_text));
            ImageView icon = tab.view.findViewById(R.id.iv_tab_item);
            ImageView selectedIcon = tab.view.findViewById(R.id.iv_tab_item_selected);

            int reqWidth = getResources().getDimensionPixelOffset(R.dimen.day_rec_detail_tab_w);
            int reqHeight = 0;
            int drawableId = 0;
            if (isSelected) {
                reqHeight = getResources().getDimensionPixelOffset(R.dimen.day_rec_detail_tab_selected_h);
                ViewUtils2.setVisibility(View.INVISIBLE, icon);
                ViewUtils2.setVisibility(View.VISIBLE, selectedIcon);
                // icon is reassigned so that the final image load targets the selected image view.
                icon = selectedIcon;
                imageOptions.setOverrideSize(reqWidth, reqHeight);
                int deepMode = SkinManager.getInstance().isDeepMode() ? 1 : 0;
                if (deepMode == 1) {
                    if (position == 0) {
                        drawableId = R.drawable.daily_new_tab_bg_select_night;
                    } else if (position == 1) {
                        drawableId = R.drawable.daily_hot_tab_bg_select_night;
                    } else {
                        drawableId = R.drawable.daily_review_tab_bg_select_night;
                    }
                } else {
                    if (position == 0) {
                        drawableId = R.drawable.daily_new_tab_bg_select_light;
                    } else if (position == 1) {
                        drawableId = R.drawable.daily_hot_tab_bg_select_light;
                    } else {
                        drawableId = R.drawable.daily_review_tab_bg_select_light;
                    }
                }
            } else {
                reqHeight = getResources().getDimensionPixelOffset(R.dimen.day_rec_detail_tab_normal_h);
                ViewUtils2.setVisibility(View.VISIBLE, icon);
                ViewUtils2.setVisibility(View.INVISIBLE, selectedIcon);
                imageOptions.setOverrideSize(reqWidth, reqHeight);
                boolean isDeep = SkinManager.getInstance().isDeepMode();
                if (isDeep) {
                    if (position == 0) {
                        drawableId = R.drawable.daily_new_tab_bg_unselect_night;
                    } else if (position == 1) {
                        drawableId = R.drawable.daily_hot_tab_bg_unselect_night;
                    } else {
                        drawableId = R.drawable.daily_review_tab_bg_unselect_night;
                    }
                } else {
                    if (position == 0) {
                        drawableId = R.drawable.daily_new_tab_bg_unselect_light;
                    } else if (position == 1) {
                        drawableId = R.drawable.daily_hot_tab_bg_unselect_light;
                    } else {
                        drawableId = R.drawable.daily_review_tab_bg_unselect_light;
                    }
                }
            }
            // The drawable is resolved through SkinManager, so it follows the active skin.
            ImageLoader.with(this).load(SkinManager.getInstance().getSkinDrawable(drawableId)).apply(imageOptions).into(icon);
        }
    }

    /**
     * Arguments matter only on a fresh start; with saved state the method returns at once and
     * autoPlay keeps its default of false. If parseSchemeParams returns false, autoPlay is read
     * straight from key_auto_play in the bundle.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return;
        }

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        if (!parseSchemeParams(savedInstanceState, bundle)) {
            autoPlay = bundle.getBoolean("key_auto_play");
        }
    }

    private void setupViewPager() {
        if (tabTitles == null) {
            return;
        }
        // The children are built first and consume initialPosition and autoPlay, so both must
        // already be set, which onCreate guarantees.
        List<Fragment> dailyRecFragments = getFragments();
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
        FragmentListAdapter vpAdapter = new FragmentListAdapter(this);
        vpAdapter.setFragments(dailyRecFragments);
        viewPager.setAdapter(vpAdapter);
        // Stops ViewPager2 from saving and restoring its own view state, so the pager is rebuilt
        // from this setup every time.
        viewPager.setSaveEnabled(false);
        tabLayout.addOnTabSelectedListener(this);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // With two tabs, a limit of 2 keeps the page that is not shown alive.
        viewPager.setOffscreenPageLimit(2);
        if (initialPosition != -1) {
            viewPager.setCurrentItem(initialPosition);
        }
        tabLayoutMediator = new TabPagerMediator(tabLayout, viewPager,
                (tab, position) -> configureTab(tab, position));
        tabLayoutMediator.attach();
    }

    /**
     * The flag is treated as deep mode; setupViewPager passes isDeepMode. If the skin interceptor
     * reports that it handled the change, nothing else runs. Otherwise the background drawable and
     * the night or light Lottie assets are swapped and replayed, the title is recoloured, every
     * child list is notified and each tab is redrawn with its current selection.
     */
    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);

        boolean handle = ServiceLocator.configHolder.getSkinInterceptor()
                .intercept(this, isVisibleToUser);
        if (handle) {
            return;
        }

        // Returns early when the call comes before initViews has found these views.
        if (lottieBackground == null || backgroundImage == null) {
            return;
        }
        lottieBackground.cancelAnimation();
        if (isVisibleToUser) {
            rootView.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.daily_bg_night));
            lottieBackground.loop(true);
            lottieBackground.setImageAssetsFolder("lottie/daily/nightimg/images/");
            lottieBackground.setAnimation("lottie/daily/daliy_recommend_bg_anim_night.json");
            ViewUtils2.setTextColor(getResources().getColor(R.color.deep_daily_text), titleView);
        } else {
            rootView.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.daily_bg_light));
            lottieBackground.loop(true);
            lottieBackground.setImageAssetsFolder("lottie/daily/lightimg/images/");
            lottieBackground.setAnimation("lottie/daily/daliy_recommend_bg_anim_light.json");
            ViewUtils2.setTextColor(getResources().getColor(R.color.shallow_daily_tab_text), titleView);
        }

        lottieBackground.playAnimation();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // The cast holds because getFragments fills the list only with
                // DailyRecommendListFragment instances.
                DailyRecommendListFragment dailyRecommendListFragment = (DailyRecommendListFragment) fragment;
                dailyRecommendListFragment.onUserVisibleChanged(isVisibleToUser);
            }
        }

        if (tabLayout != null) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                boolean isTabSelected = tabLayout.getSelectedTabPosition() == i;
                updateTabView(tab, i, isTabSelected);
            }
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError(int type) {
    }

    @Override
    protected void attachPresenter(@Nullable Bundle savedInstanceState) {
        super.attachPresenter(savedInstanceState);
        // onFinish and onError, the callbacks this page implements, do nothing.
        presenter.attachView(this);
    }

    /**
     * The list is built once and cached in fragments, so later calls, onUserVisibleChanged and a
     * recreated view all reuse the same children. Each child gets its index, a source name taken
     * from its title, and a source type chained under this page's root. key_auto_play is true only
     * for the child whose index equals initialPosition while autoPlay is set. For example,
     * initialPosition 1 with autoPlay true makes only the second child auto-play, while -1 makes
     * none.
     */
    public List<Fragment> getFragments() {
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
            for (int i = 0; i < tabTitles.length; i++) {
                Fragment fragment = new DailyRecommendListFragment(i);
                String sourceName = SourceType.makeNoEmptyStr(tabTitles[i]);
                Bundle bundle = BaseKuwoFragment.buildArguments(sourceName,
                        SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(sourceName));
                bundle.putBoolean("key_auto_play", i == initialPosition && autoPlay);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
        return fragments;
    }

    @Override
    protected CancelablePresenter2 createPresenter() {
        return new CancelablePresenter2();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // The selection callbacks only restyle the affected tab; a reselect does nothing.
        updateTabView(tab, tab.getPosition(), false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        updateTabView(tab, tab.getPosition(), true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onViewCreated builds the children that use autoPlay and
        // initialPosition.
        readArguments(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    // <editor-fold defaultstate="collapsed" desc="lifecycle">

    @Override
    public void onDestroyView() {
        // The page callback is unregistered before the adapter is dropped and the pager reference
        // is cleared; after that the mediator is detached and the Lottie view is stopped and
        // hidden. The customizer is cleared so a new view gets built-in tabs unless one is set
        // again, while the fragments list is kept.
        super.onDestroyView();
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            viewPager.setAdapter(null);
            viewPager = null;
        }
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
            tabLayoutMediator = null;
        }

        if (lottieBackground != null) {
            lottieBackground.cancelAnimation();
            lottieBackground.setVisibility(View.INVISIBLE);
            lottieBackground.removeAllAnimatorListeners();
            lottieBackground.clearAnimation();
        }
        setTabCustomizer(null);
    }


    // </editor-fold>

    public String getStatName() {
        return "DailyRecom";
    }

    /**
     * Takes effect for tabs that are configured or updated after this call.
     */
    public void setTabCustomizer(AuthFetcher tabCustomizer) {
        this.tabCustomizer = tabCustomizer;
    }

    /**
     * With saved state, auto-play and the start tab are reset, so a restore never auto-plays.
     * Otherwise the start tab comes from KEY_POSITION with 0 as the fallback, so even without a
     * position the first tab can auto-play. autoPlay is set only when key_auto_play is exactly
     * "true".
     */
    @Override
    protected void parseParams(Bundle savedInstanceState, JSONObject jsonObject) {
        super.parseParams(savedInstanceState, jsonObject);
        if (savedInstanceState != null) {
            autoPlay = false;
            initialPosition = -1;
            return;
        }

        initialPosition = StringUtils.parseInt(jsonObject.optString(JsonKeys.KEY_POSITION), 0);
        autoPlay = "true".equals(jsonObject.optString("key_auto_play"));
    }
}
