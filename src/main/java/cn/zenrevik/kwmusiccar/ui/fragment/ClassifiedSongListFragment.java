/*
 * Shows song categories as tabs, with one song-list page per category and a title indicator bound
 * to a ViewPager. onViewCreated reads the categories from the arguments unless scheme parameters
 * were parsed, then sets up the views. loadFirstVisible attaches the presenter and either builds
 * the pager from those categories or asks the presenter to load them. The presenter answers
 * through onSuccess, which stores the lists and builds the pager, or onError, which shows a
 * network, empty or failure state; onFinish ends the loading state. Once the pager is built,
 * jumpToTag selects the page named by the scheme tag, and each page selection is reported.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.callback3.CategoryListCallback;
import app.log.LogReporter;
import app.presenter.CategoryPresenter;
import app.auto.ServiceLocator;
import navigation.BundleUtils;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.bean.SongListTypeDetailData;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;

import indicator.IndicatorFactory;
import indicator.IndicatorStyle;

import adapters.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import skin.SkinManager;

/**
 * 分类歌单
 */
public class ClassifiedSongListFragment extends BaseMvpFragment<CategoryListCallback, CategoryPresenter> implements CategoryListCallback, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private KwIndicator indicator;
    private View rootView3;

    private IndicatorStyle tabTitleHelper;
    /**
     * Category name to open first. It is set only from scheme parameters on a fresh creation;
     * otherwise it stays null and the first page is chosen.
     */
    private String tagKey;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Single source for page building, tab titles, tag matching and reporting. It stays null until
     * restored from the arguments or loaded by the presenter.
     */
    private List<KwList<CategoryListInfo>> categoryLists;
    private FragmentManager fragmentManager;
    private StateView stateHelper;

    public ClassifiedSongListFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(ScreenUtils.isPortraitMode() ? R.layout.fragment_song_list_type_detail_vertical : R.layout.fragment_song_list_type_detail);
    }

    /**
     * Creates one SongListFragment per category, in list order. Each one gets its title, its index
     * and its own KwList in its arguments. makeNoEmptyStr turns an empty name into a non-empty
     * title before that title is used for the arguments and the source type.
     */
    private List<BaseKuwoFragment> createPages() {
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        if (categoryLists != null) {
            for (int i = 0; i < categoryLists.size(); i++) {
                SongListFragment fragment = new SongListFragment();
                fragment.setPageTag(categoryLists.get(i).getName());
                String title = SourceType.makeNoEmptyStr(categoryLists.get(i).getName());
                Bundle bundle = BaseKuwoFragment.buildArguments(title, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title));
                bundle.putInt("index", i);
                bundle.putSerializable("list", categoryLists.get(i));
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
        return fragments;
    }

    private void initViews(View rootView) {
        final LinearLayout contentLayout = rootView.findViewById(R.id.ll_content);
        indicator = rootView.findViewById(R.id.indicator);
        viewPager = rootView.findViewById(R.id.viewpager);
        AutoSplitTextView textView = rootView.findViewById(R.id.text_title);
        textView.setText("分类歌单");
        fragmentManager = getChildFragmentManager();
        // tabTitleHelper is still null at this point, so only the background, indicator refresh
        // and skin adapter parts of onUserVisibleChanged take effect; setupPager creates the title
        // helper later.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Matching is by exact name. When tagKey is empty or no name matches, page 0 is chosen. E.g.
     * names A, B, C with tagKey "B" select page 1.
     */
    private void jumpToTag() {
        if (categoryLists == null || categoryLists.isEmpty()) {
            KwLog.logInfo("ClassifiedSongListFragm", "jumpPage: kwLists is null or empty");
            return;
        }
        if (TextUtils.isEmpty(tagKey)) {
            viewPager.setCurrentItem(0);
        } else {
            for (int index = 0; index < categoryLists.size(); index++) {
                if (categoryLists.get(index).getName().equals(tagKey)) {
                    viewPager.setCurrentItem(index);
                    return;
                }
            }
            viewPager.setCurrentItem(0);
        }
    }

    private void retryLoad() {
        presenter.loadCategories();
    }

    /**
     * When parseSchemeParams returns false, the categories come from the SongListTypeDetailData
     * stored under "categoryList". When it returns true, categoryLists is left untouched here, and
     * loadFirstVisible asks the presenter if it is still empty.
     */
    private void restoreData(Bundle bundle) {
        final Bundle args = getArguments();
        if (args == null) {
            return;
        }
        if (!parseSchemeParams(bundle, args)) {
            SongListTypeDetailData data = (SongListTypeDetailData) BundleUtils.getSerializable(getArguments(), "categoryList");
            if (data != null) {
                categoryLists = data.getCategoryLists();
            }
        }
    }

    /**
     * Titles are rebuilt from categoryLists on every call, but the page adapter is created only on
     * the first call and reused afterwards.
     */
    private void setupPager() {
        List<String> titleAry = new ArrayList<>();
        if (categoryLists != null) {
            for (int i = 0; i < categoryLists.size(); i++) {
                titleAry.add(categoryLists.get(i).getName());
            }
        }
        tabTitleHelper = IndicatorFactory.createTitleIndicator(getContext(), titleAry);
        indicator.setNavigator(tabTitleHelper);
        indicator.setVisibility(View.VISIBLE);
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentTabAdapter(fragmentManager, createPages());
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        indicator.bindViewPager(viewPager);
        jumpToTag();
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
        }
        if (tabTitleHelper != null) {
            tabTitleHelper.setTextColorRes(isVisibleToUser ? R.color.deep_text : R.color.shallow_text);
        }
        if (indicator != null) {
            indicator.refresh();
        }
        ServiceLocator.instance.getSkinAdapter().apply(this, isVisibleToUser);
    }

    @Override
    public void onError(int errorCode) {
        if (stateHelper == null) {
            return;
        }
        stateHelper.hideAll();
        // Code 3 shows the network error state, 2 the empty state, and any other code the failure
        // state. All states are hidden first so that only one shows.
        if (errorCode == 3) {
            stateHelper.showNetworkError();
        } else if (errorCode == 2) {
            stateHelper.showEmpty();
        } else {
            stateHelper.showFailure();
        }
    }

    @Override
    protected void loadFirstVisible(Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        // The presenter is attached before either branch below, so a load started here can report
        // back through onSuccess or onError.
        presenter.attachView(this);
        View rootView = getRootView();
        if (rootView != null) {
            // Without a root view no state view is made, and onError and onFinish then do nothing.
            // Retry runs loadCategories again.
            stateHelper = new StateView(rootView, () -> retryLoad());
        }
        if (categoryLists != null && categoryLists.size() > 0) {
            setupPager();
        } else {
            presenter.loadCategories();
        }
    }

    @Override
    protected CategoryPresenter createPresenter() {
        return new CategoryPresenter();
    }

    @Override
    public void onFinish() {
        if (stateHelper != null) {
            stateHelper.onLoadFinished();
        }
    }

    @Override
    protected void onSchemeParamsParsed(Bundle bundle, JSONObject params) {
        super.onSchemeParamsParsed(bundle, params);
        // A non-null saved state means the fragment is being recreated, so the tag is taken only
        // on a fresh creation.
        if (bundle != null) {
            return;
        }
        tagKey = params.optString("key_tag");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Reports an OPEN_PAGE event whose path is this page's source type with the category name
     * appended. Positions past the end of the list are ignored.
     */
    @Override
    public void onPageSelected(int arg0) {
        // 上报
        if (categoryLists != null && arg0 < categoryLists.size()) {
            final KwList<CategoryListInfo> list = categoryLists.get(arg0);
            if (list != null) {
                final String typePlace = SourceType.makeNoEmptyStr(list.getName());
                final SourceType type = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(typePlace);
                LogReporter.reportKeyValue(type.generatePath(), "OPEN_PAGE");
            }
        }
    }

    @Override
    public void onSuccess(List<KwList<CategoryListInfo>> kwLists) {
        if (stateHelper != null) {
            stateHelper.hideAll();
        }
        // Replaces any lists taken from the arguments. setupPager then rebuilds the titles, but
        // keeps the pages if they were already built.
        categoryLists = kwLists;
        setupPager();
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        rootView3 = getRootView();
        restoreData(savedInstanceState);
        // The view helper is set up only in landscape, and it receives this page's source type.
        if (!ScreenUtils.isPortraitMode()) {
            initViewHelper(rootView);
            getViewHelper().setSourceType(getSourceType());
        }
        initViews(rootView3);
    }
}
