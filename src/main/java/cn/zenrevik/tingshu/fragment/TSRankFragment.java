/*
 * Shows a ranking screen whose pages are the tags a TagListPresenter loads: onViewCreated attaches
 * the presenter and calls loadTags, and onSuccess stores the list and builds the pager. The pager
 * holds one RankListFragment per tag, labelled by a KwIndicator, and opens on the tag that
 * contains the child id passed in as "selecttabid", searching from the tag at "index". Both values
 * are read from the arguments in onCreate, which runs before onViewCreated, so they are set before
 * any tag list arrives. Each page selection reports an OPEN_PAGE event under that tag's
 * source-type path.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.log.LogReporter;
import app.callback3.TagListCallback;
import app.presenter.TagListPresenter;

import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.bean.TSChildTagListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;

import skin.SkinManager;

import adapters.FragmentTabAdapter;

import indicator.IndicatorFactory;
import indicator.IndicatorStyle;

import navigation.BundleUtils;

import java.util.ArrayList;
import java.util.List;

public class TSRankFragment extends BaseMvpFragment<TagListCallback, TagListPresenter> implements TagListCallback, ViewPager.OnPageChangeListener, StateView.RetryListener {

    protected StateView stateHelper = null;

    private ViewPager viewPager;

    private List<TSTagInfo> tagList;

    private FragmentTabAdapter pagerAdapter;

    private FragmentManager fragmentManager;

    private KwIndicator indicator;

    /**
     * Child tag id read from the arguments; findSelectedTag overwrites it with the child position
     * when it finds a match.
     */
    private int selectTabId;

    /**
     * Tag position where findSelectedTag starts its search; a negative value is treated as 0.
     */
    private int index;

    /**
     * Pager page to open; stays 0 when no child id matches.
     */
    private int selectIndex = 0;

    public TSRankFragment() {

        // Orientation picks the title and content layouts; portrait uses the vertical variants.
        if (ScreenUtils.isPortraitMode()) {

            setTopLayoutRes(R.layout.fragment_title_vertical);
            setContentLayoutRes(R.layout.fragment_tingshu_classify_detail_ver);
        } else {
            setTopLayoutRes(R.layout.fragment_title);
            setContentLayoutRes(R.layout.fragment_tingshu_classify_detail);
        }
    }

    /**
     * Builds one RankListFragment per tag in tagList order, so pager position i matches tag i and
     * indicator label i. Each child's source type is this fragment's source type with the tag name
     * appended.
     */
    private List<BaseKuwoFragment> createRankFragments() {
        List<BaseKuwoFragment> rankFragments = new ArrayList<>();

        for (int i = 0; i < tagList.size(); i++) {

            RankListFragment rankListFragment = new RankListFragment();
            rankListFragment.setPageTag(tagList.get(i).getName());

            String tabStr = SourceType.makeNoEmptyStr(tagList.get(i).getName());

            Bundle bundle = BaseKuwoFragment.buildArguments(tabStr, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(tabStr));
            bundle.putInt("index", i);
            bundle.putSerializable("tsTagInfo", tagList.get(i));

            // When findSelectedTag matched, this carries the child position within the matched
            // tag, not the original id; without a match it is still the id.
            bundle.putInt("selectTabId", selectTabId);
            // Passes the selectIndex found by findSelectedTag.
            bundle.putInt("selectIndex", selectIndex);

            rankListFragment.setArguments(bundle);

            rankFragments.add(rankListFragment);
        }
        return rankFragments;
    }


    /**
     * Looks for the child tag whose id equals selectTabId, from the tag at index on (child ids
     * repeat across tags), and stops at the first match. It then
     * stores the tag position in selectIndex and the child position in selectTabId, so selectTabId
     * stops being an id. For example, id 57 found as child 3 of tag 2 gives selectIndex 2 and
     * selectTabId 3. With no match, both stay unchanged and selectIndex stays 0.
     */
    private void findSelectedTag() {

        if (tagList != null && tagList.size() > 0) {

            for (int n = 0; n < tagList.size(); n++) {
                // Rotates the scan so it starts at index and wraps: with index 3 and five tags, i
                // runs 3, 4, 0, 1, 2; an index of 7 starts at 7 % 5 = 2.
                int i = (n + Math.max(index, 0)) % tagList.size();
                List<TSChildTagListInfo> childTagListInfos = tagList.get(i).getChildTagListInfos();
                if (childTagListInfos != null && childTagListInfos.size() > 0) {
                    for (int j = 0; j < childTagListInfos.size(); j++) {
                        if (childTagListInfos.get(j).getId() == selectTabId) {
                            selectIndex = i;
                            selectTabId = j;
                            return;
                        }
                    }
                }
            }
        }
    }

    private void initView(View view) {
        stateHelper = new StateView(view, this);
        view.findViewById(R.id.ll_content);
        indicator = (KwIndicator) view.findViewById(R.id.indicator);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        AutoSplitTextView textTitle = (AutoSplitTextView) view.findViewById(R.id.text_title);
        textTitle.setText("听书排行榜");

        // Passes the skin's deep-mode flag, so the background uses deep_background when deep mode
        // is on and main_background_color otherwise.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    private void setupPager() {
        // Must run before createRankFragments and setCurrentItem, since both read the selectIndex
        // and selectTabId it rewrites.
        findSelectedTag();
        List<String> classifies = new ArrayList<>();
        for (int i = 0; i < tagList.size(); i++) {
            classifies.add(tagList.get(i).getName());
        }

        IndicatorStyle dynamicTabIndicatorStyle = IndicatorFactory.create(getContext(), classifies, (int) getResources().getDimension(R.dimen.x25));
        indicator.setIndicatorStyle(dynamicTabIndicatorStyle);
        indicator.setVisibility(View.VISIBLE);

        fragmentManager = getChildFragmentManager();
        // The adapter and its fragments are built on the first call only; a later onSuccess
        // reattaches the same adapter, so the pages still come from the first tag list even though
        // the indicator labels are rebuilt.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentTabAdapter(fragmentManager, createRankFragments());
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(selectIndex);
        indicator.bindViewPager(viewPager);
        // Hides whatever state stateHelper is showing, such as loading, once the pages exist.
        stateHelper.hideState();
    }

    @Override
    protected void onUserVisibleChanged(boolean isUserVisible) {
        super.onUserVisibleChanged(isUserVisible);
        if (isUserVisible) {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.main_background_color), getRootView());
        }
        // indicator is null until initView assigns it.
        if (indicator != null) {
            indicator.refreshSkin();
        }
    }

    @Override
    public void onError(int errorCode) {
        stateHelper.showServerError();
    }

    @Override
    protected TagListPresenter createPresenter() {
        return new TagListPresenter();
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onFinish() {
        stateHelper.showLoading();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle keys are case-sensitive: the child id is read from "selecttabid" in lower case,
        // while createRankFragments writes "selectTabId" for its pages.
        index = BundleUtils.getInt(getArguments(), "index", 0);
        selectTabId = BundleUtils.getInt(getArguments(), "selecttabid", 0);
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

    @Override
    public void onPageSelected(int position) {
        // Ignores a missing tag list and positions past its end.
        if (tagList != null && position < tagList.size()) {
            TSTagInfo tagInfo = tagList.get(position);
            if (tagInfo != null) {
                String tabStr = SourceType.makeNoEmptyStr(tagInfo.getName());
                String tabType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(tabStr).generatePath();
                LogReporter.reportKeyValue(tabType, "OPEN_PAGE");
            }
        }
    }

    @Override
    public void onSuccess(List<TSTagInfo> tagList) {
        this.tagList = tagList;
        setupPager();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only landscape sets up the view helper and its source type.
        if (!ScreenUtils.isPortraitMode())
        {
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }
        // The presenter needs this view attached before loadTags, whose result comes back through
        // onSuccess or onError.
        presenter.attachView(this);
        initView(view);

        presenter.loadTags();
    }
}
