/*
 * Reads the category, its position and an optional sub-category id from the arguments that
 * newInstance packs, then feeds the category's sub-categories to the tab pager. The adapter builds
 * each tab's page lazily, with a source path one level below this fragment's. When the view is
 * first created, the tab whose id matches subClassifyId is selected.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import adapter.KwFragmentPagerAdapter;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.bean.SubClassifyBean;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * One audiobook category: its sub-categories as tabs, each a page of books. The sub-category with
 * the given id is shown first.
 */
public class ClassifyListFragment extends ViewPagerTabFragment {
    private ClassifyBean classifyBean;
    private int position;
    private String subClassifyId;

    /**
     * The keys written here must match the keys onCreate reads back.
     */
    public static ClassifyListFragment newInstance(String tabName, SourceType sourceType, int position,
                                                   ClassifyBean classifyBean, String subClassifyId) {
        ClassifyListFragment fragment = new ClassifyListFragment();
        Bundle bundle = BaseKuwoFragment.buildArguments(tabName, sourceType);
        bundle.putInt("position", position);
        bundle.putSerializable("classifyBean", classifyBean);
        bundle.putString("subClassifyId", subClassifyId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("position");
            classifyBean = (ClassifyBean) bundle.getSerializable("classifyBean");
            subClassifyId = bundle.getString("subClassifyId");
        }
    }

    /**
     * Falls back to an empty list when the category or its list is missing, so getCount is 0 and
     * no tab is built; the list is read afresh on each call.
     */
    private List<SubClassifyBean> subs() {
        return classifyBean == null || classifyBean.subClassifyBeanList == null
                ? new ArrayList<SubClassifyBean>() : classifyBean.subClassifyBeanList;
    }

    @Override
    protected PagerAdapter createAdapter() {
        return new KwFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public BaseKuwoFragment createFragment(int index) {
                SubClassifyBean sub = subs().get(index);
                // makeNoEmptyStr turns a null or empty class name into "unknown" for the page name
                // and its source path.
                String name = SourceType.makeNoEmptyStr(sub.className);
                // makeSourceTypeWithRoot copies this fragment's path, so appendChild extends only
                // the copy; position is this category's position, index the tab's.
                return TingShuClassifyListChildDetailFragment.newInstance(name, position, index,
                        SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name), sub);
            }

            @Override
            public int getCount() {
                return subs().size();
            }
        };
    }

    @Override
    protected CharSequence getPageTitle(int index) {
        // Unlike the page name, the title is the raw class name and may be null or empty.
        return subs().get(index).className;
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // A restored fragment skips the selection, so the pager's restored tab isn't overridden;
        // without an id nothing is selected. This runs after the superclass's onViewCreated.
        if (TextUtils.isEmpty(subClassifyId) || savedInstanceState != null) {
            return;
        }
        List<SubClassifyBean> subs = subs();
        for (int i = 0; i < subs.size(); i++) {
            // Example: sub ids "11", "12", "13" and subClassifyId "12" select tab 1; with no match
            // the pager keeps its current tab.
            if (subClassifyId.equals(subs.get(i).id)) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }
}
