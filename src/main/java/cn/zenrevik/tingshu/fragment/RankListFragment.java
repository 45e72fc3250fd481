/*
 * Reads the rank tag and the selection hints from its arguments in onCreate, then shows the tag's
 * child tags as pager tabs. Each page is built lazily and receives both the whole tag and its
 * child. The selection hint applies only to the page whose index equals selectIndex, where
 * selectTabId is used directly as a tab position rather than looked up as an id.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import adapter.KwFragmentPagerAdapter;
import cn.zenrevik.bean.TSChildTagListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * One audiobook rank tag: its child tags as tabs, each a ranked page of books. On the page that
 * TSRankFragment selected, the child tab it found is shown first.
 */
public class RankListFragment extends ViewPagerTabFragment {
    private TSTagInfo tagInfo;
    private int index;
    private int selectTabId;
    private int selectIndex;

    /**
     * Missing int keys read as 0, so without selectTabId no tab is preselected.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tagInfo = (TSTagInfo) bundle.getSerializable("tsTagInfo");
            index = bundle.getInt("index");
            selectTabId = bundle.getInt("selectTabId");
            selectIndex = bundle.getInt("selectIndex");
        }
    }

    /**
     * An absent tag or child list gives an empty list and so no tabs; the list is looked up on
     * every call.
     */
    private List<TSChildTagListInfo> children() {
        return tagInfo == null || tagInfo.getChildTagListInfos() == null
                ? new ArrayList<TSChildTagListInfo>() : tagInfo.getChildTagListInfos();
    }

    @Override
    protected PagerAdapter createAdapter() {
        return new KwFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public BaseKuwoFragment createFragment(int position) {
                TSChildTagListInfo child = children().get(position);
                String name = SourceType.makeNoEmptyStr(child.getName());
                // The child page gets a copy of this fragment's path with the child name appended,
                // leaving this fragment's own path unchanged.
                Bundle bundle = BaseKuwoFragment.buildArguments(name,
                        SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name));
                bundle.putSerializable("tsTagInfo", tagInfo);
                bundle.putSerializable("tSChildTagListInfo", child);
                TSRankListChildDetailFragment fragment = new TSRankListChildDetailFragment();
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return children().size();
            }
        };
    }

    @Override
    protected CharSequence getPageTitle(int position) {
        return children().get(position).getName();
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // Example: index 2, selectIndex 2 and selectTabId 3 with five child tags select tab 3.
        // With three tags, a selectTabId of 0, a different index or a restored state, nothing
        // changes.
        if (savedInstanceState == null && index == selectIndex && selectTabId > 0 && selectTabId < children().size()) {
            viewPager.setCurrentItem(selectTabId);
        }
    }
}
