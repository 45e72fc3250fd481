/*
 * Hosts a two-tab screen with one page for finished downloads and one for downloads in progress.
 * initViews fills the title array first. It then builds a horizontal RecyclerView of tab labels
 * and a ViewPager fed by createPages, and links the two both ways. Selecting a page marks the
 * matching label and scrolls the label strip, and clicking a label switches the page. The skin
 * background is set once after the views exist and again on each later onUserVisibleChanged call.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.adapter.IndexAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;

import recycler.BaseAdapter;
import adapters.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

import skin.SkinManager;

/**
 * 下载管理
 */
public class CTDownloadManageFragment extends BaseKuwoFragment {

    private String[] tabTitles;
    private RecyclerView sliderView;
    private IndexAdapter sliderAdapter;
    private ViewPager viewPager;
    private View contentLayout;

    public CTDownloadManageFragment() {
        setContentLayoutRes(R.layout.fragment_download_music);
    }

    /**
     * Builds the pages in the same order as tabTitles, so index 0 is the finished-downloads page
     * and index 1 the in-progress page. The loop gives each page arguments built from the title at
     * its index, so tabTitles must be filled before this runs and must not hold more entries than
     * the list.
     */
    private List<BaseKuwoFragment> createPages() {
        List<BaseKuwoFragment> fragments = new ArrayList<>();
        CTDownLoadFinishFragment captureAddAudioFragment = new CTDownLoadFinishFragment();
        captureAddAudioFragment.setEmbedded(true);
        fragments.add(captureAddAudioFragment);
        fragments.add(new CTDownLoadingFragment());


        final SourceType curPageSourceType = getSourceType();
        for (int i = 0; i < tabTitles.length; i++) {
            String title = tabTitles[i];
            // Each page's source type is this page's source type with the tab title appended as a
            // child.
            Bundle args = BaseKuwoFragment.buildArguments(title,
                    SourceType.makeSourceTypeWithRoot(curPageSourceType).appendChild(title));
            fragments.get(i).setArguments(args);
        }
        return fragments;
    }

    private void initViews(View rootView) {
        contentLayout = rootView.findViewById(R.id.ll_content);
        // Filled before the adapters below are created, because createPages reads this array.
        tabTitles = new String[]{
                getString(R.string.mine_downloaded),
                getString(R.string.mine_downloading)
        };

        sliderView = rootView.findViewById(R.id.sliderBar);
        final LinearLayoutManager layoutManager = new KwLinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false);
        sliderView.setLayoutManager(layoutManager);
        sliderAdapter = new IndexAdapter(tabTitles, true);
        sliderView.setAdapter(sliderAdapter);

        viewPager = rootView.findViewById(R.id.viewpager);
        FragmentTabAdapter pageAdapter = new FragmentTabAdapter(getChildFragmentManager(), createPages());
        viewPager.setAdapter(pageAdapter);
        // With the limit equal to the page count (2 here), both pages stay alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(pageAdapter.getCount());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The label is marked before the null check, so the highlight still updates when
                // the strip scroll below is skipped.
                sliderAdapter.setSelectedIndex(position);
                if (sliderView == null) return;
                try {
                    curPageSongCount = position;
                    // Takes the child at the selected position relative to the first visible label
                    // and a second child indexed back from the last visible one, then scrolls by
                    // half the gap between their left edges. E.g. firstVisible 0, lastVisible 1,
                    // position 1 picks children 1 and 0 and scrolls by half of left(1) minus
                    // left(0).
                    int firstVisible = layoutManager.findFirstVisibleItemPosition();
                    int lastVisible = layoutManager.findLastVisibleItemPosition();
                    View firstView = sliderView.getChildAt(position - firstVisible);
                    View lastView = sliderView.getChildAt(lastVisible - position);
                    int offset = firstView.getLeft() - lastView.getLeft();
                    sliderView.smoothScrollBy(offset / 2, 0);
                } catch (Exception e) {
                    if (sliderView != null) {
                        sliderView.smoothScrollToPosition(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        sliderAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                // Only moves the pager; the resulting onPageSelected then updates the label
                // highlight.
                viewPager.setCurrentItem(position);
            }
        });
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), contentLayout);
        } else {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), contentLayout);
        }
        if (sliderAdapter != null) {
            sliderAdapter.notifyDataSetChanged();
        }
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
        // The view helper is set up only in landscape, and it receives this page's source type.
        if (!ScreenUtils.isPortraitMode()) {
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }

        initViews(view);
        // Passes the skin's deep-mode state, so the first background matches the current skin.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }
}
