/*
 * Hosts the recently played screen as a ViewPager of tabs under a KwIndicator. The order is fixed:
 * music always, the audiobook tab when the ChangTing feature is on, vinyl when its feature flag is
 * on, then the fifty-one tab. onViewCreated parses the scheme arguments, builds tabTitles and
 * calls initViews, which creates child fragments under the same conditions so titles and pages
 * line up by position. The static tab indices assume every earlier tab is present, and
 * onSchemeParamsParsed shifts a requested index past the hidden tabs before initViews selects it.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.util.JsonKeys;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;

import app.auto.ServiceLocator;

import indicator.IndicatorFactory;
import indicator.IndicatorStyle;

import adapters.FragmentTabAdapter;

import navigation.FragmentNavigator;

import app.command.FeatureFlags;

import skin.SkinManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RecentListFragment extends BaseKuwoFragment implements View.OnClickListener {
    private KwIndicator indicator;
    private ViewPager viewPager;
    private List<String> tabTitles;
    private View smallPlayerView;
    /**
     * Always true here, so the fifty-one tab is always added and the shifts for its absence in
     * onSchemeParamsParsed do not apply.
     */
    private boolean showFiftyOneTab = true;
    private boolean showVinylTab = FeatureFlags.INSTANCE.isVinylEnabled();

    /**
     * Tab positions when the audiobook tab is present; the static block lowers both by one when it
     * is not.
     */
    public static int vinylTabIndex = 2;
    public static int fiftyOneTabIndex = 3;

    public static void clearCache() {
        JumpUtils.openRecentListDefault();
    }

    public RecentListFragment() {
        //添加布局
        if (ScreenUtils.isPortraitMode()) {
            setTopLayoutRes(R.layout.fragment_title_vertical);
            setContentLayoutRes(R.layout.fragment_recent_vertical);
        } else {
            setTopLayoutRes(R.layout.fragment_title);
            setContentLayoutRes(R.layout.fragment_recent);
        }
    }

    /**
     * Only position 0 shows the small player; every other value hides it.
     */
    private void updateSmallPlayerVisibility(int position) {
        if (smallPlayerView != null) {
            if (position == 0) {
                smallPlayerView.setVisibility(View.VISIBLE);
            } else {
                smallPlayerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.main_background_color), getRootView());
        }
        if (indicator != null) {
            indicator.refresh();
        }
        //应用当前主题
        ServiceLocator.INSTANCE.getThemeManager().applyTheme(this, isVisibleToUser);
    }

    static {
        // Runs once at class load, before any instance exists, so both indices already match the
        // feature config when tabs are built.
        if (!ServiceLocator.INSTANCE.getFeatureConfig().isChangTingEnabled()) {
            vinylTabIndex = 1;
            fiftyOneTabIndex = 2;
        }
    }

    private List<BaseKuwoFragment> createFragments() {
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        MusicListFragment fragment0 = new MusicListFragment();
        RecentChangTingFragment fragment1 = new RecentChangTingFragment();
        MusicListFragment fragment2;
        MusicListFragment fragment3 ;
        fragment2 = new MusicListFragment();
        fragment3 = new MusicListFragment();
        fragments.add(fragment0);
        if (ServiceLocator.INSTANCE.getFeatureConfig().isChangTingEnabled()) {
            fragments.add(fragment1);
        }
        if (showVinylTab) {
            fragments.add(fragment2);
        }
        if (showFiftyOneTab) {
            fragments.add(fragment3);
        }
        // fragments.get(i) works only because tabTitles and fragments are filled under the same
        // conditions in the same order.
        for (int i = 0; i < tabTitles.size(); i++) {
            String title = tabTitles.get(i);
            Bundle bundle = BaseKuwoFragment.buildArguments(title, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title));
            if (0 == i) {
                bundle.putInt("key_musiclist_type", 1);
            } else if (showVinylTab && vinylTabIndex == i) {
                bundle.putInt("key_musiclist_type", 20);
            } else if ((showVinylTab ? fiftyOneTabIndex : vinylTabIndex) == i) {
                bundle.putInt("key_musiclist_type", 21);
            }
            BaseKuwoFragment fragment = fragments.get(i);
            if (fragment != null) {
                if (i == 0) {
                    // Only the first tab receives the parent's auto_play flag, defaulting to false
                    // when the parent has none.
                    Bundle arg = getArguments();
                    if (arg != null) {
                        boolean pushPlayBtnDeviceTakeControl = arg.getBoolean("auto_play", false);
                        bundle.putBoolean("auto_play", pushPlayBtnDeviceTakeControl);
                    }
                }
                fragment.setArguments(bundle);

                // 设置小播放视图联动设置
                ((LazyLoadFragment) fragment).setVisibleListener((index) -> {
                    updateSmallPlayerVisibility(index);
                });
            }
        }
        return fragments;
    }

    private void initViews(View view) {
        smallPlayerView = view.findViewById(R.id.layout_play_small);
        TextView textView = view.findViewById(R.id.text_title);
        textView.setText(getString(R.string.text_recently));

        ViewUtils2.setClickListeners(this, view.findViewById(R.id.iv_search), view.findViewById(R.id.tv_icon_back));

        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewpager);

        IndicatorStyle style = null;
        if (ScreenUtils.isPortraitMode()) {
            style = IndicatorFactory.createVerticalStyle(getContext(), tabTitles);
        } else {
            style = IndicatorFactory.createHorizontalStyle(getContext(), tabTitles);
        }
        indicator.setStyle(style);
        indicator.setVisibility(View.VISIBLE);

        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager(), createFragments());
        viewPager.setAdapter(adapter);
        // The limit equals the tab count, so every tab fragment stays alive while the user
        // switches between them.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        indicator.setViewPager(viewPager);
        // -1 means no tab was requested, so the pager stays on its first page.
        if (pendingTabIndex != -1) {
            viewPager.setCurrentItem(pendingTabIndex);
        }
    }

    private int pendingTabIndex = -1;

    @Override
    protected void onSchemeParamsParsed(Bundle savedInstanceState, @NonNull JSONObject params) {
        super.onSchemeParamsParsed(savedInstanceState, params);
        if (savedInstanceState != null) {
            // 页面恢复的时候不需要特殊处理
            pendingTabIndex = -1;
        } else {
            // A missing or non-numeric TAB_INDEX falls back to 0.
            int index = StringUtils.parseIntOrDefault(params.optString(JsonKeys.TAB_INDEX), 0);
            pendingTabIndex = index;
            if (!showFiftyOneTab && index == fiftyOneTabIndex) {
                pendingTabIndex = 0;
            } else if (!showFiftyOneTab && index > fiftyOneTabIndex) {
                pendingTabIndex = index - 1;
            }
            // Example with the audiobook tab on and vinyl off (vinyl at 2, fifty-one at 3): a
            // request for 2 falls back to 0, and a request for 3 becomes 2, which is where
            // fifty-one actually sits.
            if (!showVinylTab && pendingTabIndex == vinylTabIndex) {
                pendingTabIndex = 0;
            } else if (!showVinylTab && pendingTabIndex > vinylTabIndex) {
                pendingTabIndex = pendingTabIndex - 1;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_search) {
            SearchFragment.openSearchPage();
        } else if (viewId == R.id.tv_icon_back) {
            FragmentNavigator.back();
        }
    }

    @Nullable
    @Override
    public String getPageCode() {
        return "PlayRecord";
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
        // Runs before initViews, which reads pendingTabIndex to select the starting tab.
        parseSchemeParams(savedInstanceState, getArguments());
        if (!ScreenUtils.isPortraitMode()) {
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }
        // Titles must be complete before initViews, because both the indicator style and
        // createFragments read them.
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.mine_downloaded_music));
        if (ServiceLocator.INSTANCE.getFeatureConfig().isChangTingEnabled()) {
            tabTitles.add(getString(R.string.mine_downloaded_ct));
        }
        if (showVinylTab) {
            tabTitles.add(getString(R.string.text_item_name_vinyl));
        }
        if (showFiftyOneTab) {
            tabTitles.add(getString(R.string.text_item_name_51));
        }
        initViews(view);
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    @Override
    protected String getPageName() {
        // The page name is read from resources on first use and cached in pageName afterwards.
        if (this.pageName == null) {
            this.pageName = this.getString(R.string.text_recently);
        }
        return this.pageName;
    }
}
