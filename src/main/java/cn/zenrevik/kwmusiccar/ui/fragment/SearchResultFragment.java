/*
 * Shows keyword search results as a row of tabs over a ViewPager, with one child result fragment
 * per tab. The constructor fixes the tab order: single songs, song lists and artists, then books
 * and video only when enabled, and albums last. onViewCreated calls initViews, which reads the
 * keyword, auto-play flag, search origin and initial tab from the arguments. It then builds the
 * indicator and a pager adapter that creates each child by its tab title and passes those values
 * down. The tabTitles list is the single source for the page count, the child type and the page
 * code, so the three always agree by position.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import settings.ColumnCountHelper;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.SearchFrom;
import cn.zenrevik.base.util.JsonKeys;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;

import app.auto.ServiceLocator;

import indicator.IndicatorFactory;
import indicator.IndicatorStyle;

import app.callback3.BaseCallback;

import adapters.KwFragmentPageAdapter;

import app.presenter.CancelablePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果页面。
 */
public class SearchResultFragment extends BaseMvpFragment<BaseCallback, CancelablePresenter> implements BaseCallback {

    /**
     * Handed unchanged to every child tab; it stays null until initViews reads the arguments.
     */
    private String keyword;
    private boolean autoPlay;
    private SearchFrom searchFrom = SearchFrom.active;
    /**
     * Stays -1 only when the fragment has no arguments, because Bundle.getInt yields 0 for a
     * missing key, and 0 selects the first tab.
     */
    private int initialTab = -1;

    /**
     * Positions shift with the optional tabs, so any index into this list, including initialTab,
     * depends on which features are enabled.
     */
    private List<String> tabTitles;

    private KwIndicator tabIndicator;
    private IndicatorStyle tabAdapter;
    private ViewPager viewPager;

    /**
     * Titles are fixed here and nowhere else, so a settings change does not alter the tabs of an
     * existing instance. For example, with books enabled and video disabled the list has five
     * entries and albums sits at index 4.
     */
    public SearchResultFragment() {
        setContentLayoutRes(R.layout.fragment_searchresult);

        tabTitles = new ArrayList<>();
        tabTitles.add("单曲");
        tabTitles.add("歌单");
        tabTitles.add("歌手");
        if (ServiceLocator.configHolder.getSettings().isBookEnabled()) {
            tabTitles.add("听书");
        }
        if (ColumnCountHelper.isVideoEnabled()) {
            tabTitles.add("视频");
        }
        tabTitles.add("专辑");
    }

    private void initViews(View view) {

        if (getArguments() != null) {
            // Each read overwrites the field default; searchFrom becomes null if the bundle lacks
            // "key_from", since getSerializable returns null for an absent key.
            autoPlay = getArguments().getBoolean("key_autoS_play");
            searchFrom = (SearchFrom) getArguments().getSerializable("key_from");
            keyword = getArguments().getString("key");
            initialTab = getArguments().getInt(JsonKeys.KEY_AUTO_CHECK_TAB);
        }

        tabIndicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewpager);

        ViewUtils2.setVisibility(View.GONE, view.findViewById(R.id.layout_free_mode));

        Context context = getContext();
        // Without a context, the indicator style and pager adapter are never set up, so no tabs
        // appear.
        if (context == null) {
            return;
        }
        // Portrait uses its own indicator style and adds a left margin to the indicator, applied
        // only when its layout params carry margins.
        if (ScreenUtils.isPortraitMode()) {
            tabAdapter = IndicatorFactory.createPortrait(context, tabTitles);
            ViewGroup.LayoutParams layoutParams = tabIndicator.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.x32);
            }
        } else
            tabAdapter = IndicatorFactory.createLandscape(context, tabTitles);

        tabIndicator.setIndicatorStyle(tabAdapter);
        tabIndicator.setVisibility(View.VISIBLE);


        // Pages are built lazily. The title at a position picks the result fragment class, and
        // setFragmentArguments gives it the shared keyword, auto-play flag and origin.
        KwFragmentPageAdapter pagerAdapter = new KwFragmentPageAdapter(getChildFragmentManager()) {
            @Override
            public BaseKuwoFragment createFragment(int position) {
                BaseOnlineListFragment fragment = null;
                KwLog.logInfo("KwFragmentPageAdapter", "newInstance: " + position);
                String content = tabTitles.get(position);
                switch (content) {
                    case "歌单":
                        fragment = new SearchSongListResultFragment();
                        break;
                    case "视频":
                        fragment = new SearchMVResultFragment();
                        break;
                    case "听书":
                        fragment = new SearchBookResultFragment();
                        break;
                    case "专辑":
                        fragment = new SearchAlbumResultFragment();
                        break;
                    case "歌手":
                        fragment = new SearchArtistResultFragment();
                        break;
                    case "单曲":
                        fragment = new SearchMusicResultFragment();
                        break;
                }

                setFragmentArguments(tabTitles.get(position), fragment, keyword);
                return fragment;
            }

            @Override
            public int getCount() {
                return tabTitles.size();
            }
        };

        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected position is written into the inherited curPageSongCount field; the
                // other two callbacks do nothing.
                curPageSongCount = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Keeps up to two pages on each side of the current one alive when switching tabs.
        viewPager.setOffscreenPageLimit(2);

        tabIndicator.bindViewPager(viewPager);

        // initialTab is an index into tabTitles as built on this device; for example, 4 means
        // albums when only books are enabled, but video when both books and video are.
        if (initialTab != -1)
            viewPager.setCurrentItem(initialTab);
    }

    /**
     * The child gets the tab title and a source type rooted at this fragment's source type with
     * the title appended. It also receives the auto-play, keyword and origin values under the same
     * keys this fragment read them from.
     */
    private void setFragmentArguments(String title, BaseKuwoFragment fragment, String keyword) {
        Bundle fragArgs = BaseKuwoFragment.buildArguments(title, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title));
        fragArgs.putBoolean("key_autoS_play", autoPlay);
        fragArgs.putString("key", keyword);
        fragArgs.putSerializable("key_from", searchFrom);
        fragment.setArguments(fragArgs);
    }

    @Override
    protected void onUserVisibleChanged(boolean visibleToUser) {
        super.onUserVisibleChanged(visibleToUser);
        // Tab text uses the deep colour while visible and the shallow colour otherwise; the
        // indicator is then asked to refresh its style.
        if (tabAdapter != null) {
            tabAdapter.setTextColorRes(visibleToUser ? R.color.deep_text : R.color.shallow_text);
        }
        if (tabIndicator != null) {
            tabIndicator.refreshStyle();
        }
    }


    @Override
    public void onError(int code) {
        // Do nothing
    }

    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
    }

    @Override
    protected CancelablePresenter createPresenter() {
        return new CancelablePresenter();
    }

    @Override
    public void onFinish() {
        // Do nothing
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);


    }

    @Override
    public String getPageCode() {
        // Before the views exist, the first tab is assumed. Each title maps to a fixed page code,
        // and only an out-of-range position or unmatched title falls through to the base class.
        int pos = viewPager != null ? viewPager.getCurrentItem() : 0;
        if (tabTitles != null && pos < tabTitles.size()) {
            String tabName = tabTitles.get(pos);
            switch (tabName) {
                case "歌单":
                    return "SearchResultList";
                case "视频":
                    return "SearchResultMV";
                case "听书":
                    return "SearchResultBook";
                case "专辑":
                    return "SearchResultAlbum";
                case "歌手":
                    return "SearchResultAuthor";
                case "单曲":
                    return "SearchResultMusic";
            }
        }
        return super.getPageCode();
    }
}
