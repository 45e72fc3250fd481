/*
 * Shows the artists of one category as a tabbed pager of 27 tabs, the hot index and then A to Z.
 * Each tab is an ArtistChildDetailFragment given the category id and its index. The category comes
 * from the arguments when they carry one; otherwise the presenter loads the category list and the
 * first entry is used. The state view covers the loading, empty and error states, and its retry
 * always reloads the category list.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import adapters.FragmentTabAdapter;
import app.callback3.ArtistCategoryCallback;
import app.presenter.ArtistCategoryPresenter;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;
import indicator.IndicatorFactory;
import navigation.BundleUtils;

/**
 * Artists of one category (the "artistcategory" argument; a deep link takes the first category),
 * one tab per index: hot, then A to Z. Each tab is an ArtistChildDetailFragment.
 */
public class ArtistFragment extends BaseMvpFragment<ArtistCategoryCallback, ArtistCategoryPresenter>
        implements ArtistCategoryCallback {
    /**
     * The order here is the tab order; each string is both the tab title and the index handed to
     * its page.
     */
    private static final String[] INDEXES = {"热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private ArtistCategoryInfo category;
    private KwIndicator indicator;
    private ViewPager viewPager;
    private StateView stateView;

    public ArtistFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_artist);
    }

    @Override
    protected ArtistCategoryPresenter createPresenter() {
        return new ArtistCategoryPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the view exists, so onViewCreated can decide whether a request is needed.
        category = (ArtistCategoryInfo) BundleUtils.getSerializable(getArguments(), "artistcategory");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewpager);
        stateView = new StateView(view, () -> presenter.loadArtistCategories());
        // Attached after the views are found, so the presenter's callbacks can reach the
        // indicator, the pager and the state view.
        presenter.attachView(this);
        if (category != null) {
            showCategory();
        } else {
            presenter.loadArtistCategories();
        }
    }

    private void showCategory() {
        AutoSplitTextView title = getRootView().findViewById(R.id.text_title);
        if (title != null) {
            title.setText(category.getName());
        }
        List<String> titles = new ArrayList<>();
        List<BaseKuwoFragment> pages = new ArrayList<>();
        SourceType root = SourceType.makeSourceTypeWithRoot(getSourceType());
        for (String index : INDEXES) {
            titles.add(index);
            ArtistChildDetailFragment page = new ArtistChildDetailFragment();
            // Each tab's source path is this page's root with its index appended, so the "B" tab's
            // path ends in "B".
            Bundle args = BaseKuwoFragment.buildArguments(index,
                    SourceType.makeSourceTypeWithRoot(root).appendChild(index));
            // The category id is handed over as an int under "id", with the index repeated under
            // "mIndex".
            args.putInt("id", (int) category.getId());
            args.putString("mIndex", index);
            page.setArguments(args);
            pages.add(page);
        }
        // All 27 pages are built up front and given to the adapter through the child fragment
        // manager.
        viewPager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), pages));
        indicator.setIndicatorStyle(IndicatorFactory.create(getContext(), titles));
        indicator.setVisibility(View.VISIBLE);
        indicator.bindViewPager(viewPager);
    }

    @Override
    public void onArtistCategoriesLoaded(KwList<ArtistCategoryInfo> list) {
        // A null or empty list shows the no-data state and leaves the pager without an adapter.
        if (list == null || list.getList() == null || list.getList().isEmpty()) {
            stateView.showNoData();
            return;
        }
        stateView.hideState();
        category = list.getList().get(0);
        showCategory();
    }

    @Override
    public void onArtistCategoryIndex(int code) {
        // Code 1000 maps to the network error state; any other code maps to the server error
        // state.
        if (code == 1000) {
            stateView.showNetworkError();
        } else {
            stateView.showServerError();
        }
    }

    @Override
    public void onError(int requestType) {
        // The request type goes through the same mapping, so only a value of 1000 shows the
        // network error.
        onArtistCategoryIndex(requestType);
    }

    @Override
    public void onFinish() {
        stateView.showLoading();
    }
}
