/*
 * Builds the "my collection" page: a tab indicator over a ViewPager with one child fragment per
 * tab, where the vinyl and book tabs appear only when their switches are on. onViewCreated fills
 * tabNames in the same order and under the same conditions as createFragments, because
 * createFragments looks up each child's tab name by index. setupViewPager then wires the
 * indicator, the adapter and the starting tab. The starting tab comes from scheme parameters
 * parsed in onCreate. Child list fragments report their scroll state so the mini player is hidden
 * while a list scrolls.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import app.auto.ServiceLocator;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.util.JsonKeys;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.util.BusinessUtil;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;

import indicator.IndicatorFactory;
import indicator.IndicatorStyle;

import adapters.FragmentTabAdapter;

import skin.SkinManager;

import app.command.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCollectionFragment extends BaseKuwoFragment {

    private KwIndicator indicator;
    private ViewPager viewPager;
    private List<String> tabNames;
    private List<String> tabTitles;
    private View playSmallLayout;
    private View businessLayout;
    /**
     * Read once when the fragment is constructed, so the set of tabs stays fixed for its life;
     * both tabNames and createFragments depend on it.
     */
    private boolean vinylEnabled = FeatureFlags.INSTANCE.isVinylEnabled();
    /**
     * -1 means no tab was requested. Otherwise it is the scheme's index parameter, parsed with 0
     * passed as the fallback.
     */
    private int selectedIndex = -1;

    public MyCollectionFragment() {
        super();
        if (ScreenUtils.isPortraitMode()) {
            setTopLayoutRes(R.layout.fragment_title_vertical);
            setContentLayoutRes(R.layout.fragment_mycollection_vertical);
        } else {
            setTopLayoutRes(R.layout.fragment_title);
            setContentLayoutRes(R.layout.fragment_mycollection);
        }
    }

    @Override
    public String getPageCode() {
        return "UserFavorite";
    }

    @Override
    protected String getPageName() {
        // Resolved from resources on first call and cached in pageName.
        if (pageName == null) {
            pageName = this.getString(R.string.text_favorite);
        }
        return pageName;
    }

    public static void updateSourcePath(SourceType sourceType) {
        // A null source type opens the page with an empty path.
        JumpUtils.openMyCollectionAt(sourceType != null ? sourceType.generatePath() : "");
    }

    /**
     * Order must match tabNames index for index. With vinyl off and books on, the tabs are single,
     * songlist, singer, album and book, so index 2 is LocalArtistResultFragment under the singer
     * name. Only LazyLoadFragment children get the scroll listener and arguments.
     */
    private List<BaseKuwoFragment> createFragments() {
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        fragments.add(new MusicListFragment());
        fragments.add(new LocalSongListResultFragment());
        if (vinylEnabled) {
            fragments.add(new LocalVinylAlbumFragment());
        }
        fragments.add(new LocalArtistResultFragment());
        fragments.add(new LocalAlbumResultFragment());
        if (ServiceLocator.INSTANCE.getBookConfig().isEnabled()) {
            fragments.add(new BookResultFragment());
        }
        for (int i = 0; i < fragments.size(); ++i) {
            if(fragments.get(i) instanceof LazyLoadFragment) {
                LazyLoadFragment fragment = (LazyLoadFragment) fragments.get(i);
                fragment.setVisibleListener(new LazyLoadFragment.OnVisibleListener() {
                    @Override
                    public void onScrollStateChanged(int newState) {
                        if (playSmallLayout != null) {
                            // The mini player shows only while no list is scrolling.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                playSmallLayout.setVisibility(View.VISIBLE);
                            } else {
                                playSmallLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                // Depends on tabNames being filled before setupViewPager calls this, which
                // onViewCreated does.
                String name = tabNames.get(i);
                Bundle bundle = BaseKuwoFragment.buildArguments(name,
                        SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name));
                // Every lazy child gets type 16, which makes the MusicListFragment in the first
                // tab show favourites.
                bundle.putInt("key_musiclist_type", 16);
                fragment.setArguments(bundle);
            }
        }
        return fragments;
    }

    private void setupViewPager(View view) {
        TextView tvtitle = view.findViewById(R.id.text_title);
        playSmallLayout = view.findViewById(R.id.layout_play_small);
        tvtitle.setText(getString(R.string.mine_collect));
        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewpager);

        //tab
        tabTitles = new ArrayList<>(tabNames);
        IndicatorStyle style;
        if (ScreenUtils.isPortraitMode()) {
            style = IndicatorFactory.createVerticalStyle(getContext(), tabTitles);
        } else {
            style = IndicatorFactory.createStyle(getContext(), tabTitles);
        }
        indicator.setIndicatorStyle(style);
        indicator.setVisibility(View.VISIBLE);

        //viewpager
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager(),
                createFragments());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stores the selected page index in the inherited curPageSongCount field.
                curPageSongCount = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Keeps every page alive off screen, so each child keeps its views and registered
        // observers while hidden.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // The requested tab is set before the indicator is bound, so the indicator starts on it.
        if (selectedIndex != -1) {
            viewPager.setCurrentItem(selectedIndex);
        }
        indicator.bindViewPager(viewPager);
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    @Override
    protected void onUserVisibleChanged(boolean isUserVisible) {
        super.onUserVisibleChanged(isUserVisible);
        BusinessUtil.updateGuideBarTheme(isUserVisible, businessLayout);
        if (isUserVisible) {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
        }
        if (indicator != null) {
            indicator.refreshSkin();
        }
        ServiceLocator.INSTANCE.getSkinObserver().onSkinChanged(this, isUserVisible);
    }

    @Override
    protected void onSchemeParamsParsed(@Nullable Bundle savedInstanceState,
                                        JSONObject json) {
        super.onSchemeParamsParsed(savedInstanceState, json);
        // After a state restore the requested index is cleared, so the JSON index is applied only
        // on a fresh start.
        if (savedInstanceState != null) {
            selectedIndex = -1;
            return;
        }
        String index = json.optString(JsonKeys.KEY_INDEX);
        selectedIndex = StringUtils.parseInt(index, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsed in onCreate so selectedIndex is ready before onViewCreated builds the pager.
        parseSchemeParams(savedInstanceState, getArguments());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MusicListUtils.refreshFavoriteState();
        // The view helper and its source type are set up only in landscape.
        if (!ScreenUtils.isPortraitMode()) {
            this.initViewHelper(view);
            this.getViewHelper().setSourceType(this.getSourceType());
        }

        tabNames = new ArrayList<>();
        tabNames.add(getString(R.string.single));
        tabNames.add(getString(R.string.songlist));
        if (vinylEnabled) {
            tabNames.add(getString(R.string.text_item_name_vinyl));
        }
        tabNames.add(getString(R.string.singer));
        tabNames.add(getString(R.string.album));
        if (ServiceLocator.INSTANCE.getBookConfig().isEnabled()) {
            tabNames.add(getString(R.string.book_collect));
        }
        setupViewPager(view);
        businessLayout = view.findViewById(R.id.layout_business);
        // Loads the guide bar into its layout with code 2, the current skin mode and this page's
        // source type.
        BusinessUtil.loadGuideBar(this, businessLayout, 2, SkinManager.getInstance().isDeepMode(), getSourceType());
    }
}
