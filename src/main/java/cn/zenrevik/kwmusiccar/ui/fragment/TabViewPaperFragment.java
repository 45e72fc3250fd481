/*
 * Base page that pairs a TabLayout with a ViewPager2, leaving the pages, the tab setup and the
 * selection handling to subclasses through three abstract hooks. onViewCreated wires the back
 * button, installs the subclass adapter and a page-change callback, links tabs to pages through
 * TabPagerMediator, and then applies the first colours through onUserVisibleChanged. onDestroyView
 * undoes these links in turn: first the callback, then the mediator, then the adapter.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.navigation.Navigation;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.zenrevik.base.uilib.TabPagerMediator;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusixxxxx.R;

import com.google.android.material.tabs.TabLayout;

import skin.SkinManager;

public abstract class TabViewPaperFragment extends BaseKuwoFragment {
    protected TabLayout tabLayout;
    protected ViewPager2 viewPager;
    /**
     * Created in attachTabMediator and detached in onDestroyView.
     */
    private TabPagerMediator tabMediator;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;


    public TabViewPaperFragment() {
        setRootLayoutRes(R.layout.fragment_tab_viewpaper);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View contentRoot = view.findViewById(R.id.content_root);
        View tvBack = view.findViewById(R.id.tv_icon_back);

        // 返回按钮
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves up one level in the navigation graph that owns this view.
                Navigation.findNavController(v).navigateUp();
            }
        });

        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);

        // 设置ViewPager适配器
        setupViewPager();

        // 关联TabLayout和ViewPager2
        attachTabMediator();

        // Runs after the tabs are set up so their custom views can be recoloured. shouldShowTabs
        // returns true by default, which gives the deep colours.
        onUserVisibleChanged(shouldShowTabs());
    }

    /**
     * 初始时传给 onUserVisibleChanged 的值
     */
    protected boolean shouldShowTabs() {
        return true;
    }

    /**
     * 设置ViewPager2
     */
    private void setupViewPager() {
        // 设置适配器
        FragmentStateAdapter adapter = createAdapter();
        // If a subclass returns null, the pager is left without an adapter.
        if (adapter != null) {
            viewPager.setAdapter(adapter);
        }

        // 配置ViewPager2
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                curPageSongCount = position;
                // Each page change is passed on with the tab layout, so subclasses can restyle
                // tabs.
                onTabPageSelected(tabLayout, position);
            }
        };

        // With saving off, ViewPager2 does not restore its own state, such as the current page,
        // when it is recreated.
        viewPager.setSaveEnabled(false);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    /**
     * 连接TabLayout和ViewPager2
     */
    private void attachTabMediator() {
        // 创建TabPagerMediator
        tabMediator = new TabPagerMediator(tabLayout, viewPager, new TabPagerMediator.TabConfigurator() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // 配置Tab
                onConfigureTab2(tab, position);
            }
        });

        // Called after setupViewPager, so the mediator works with the adapter already in place.
        tabMediator.attach();
    }

    /**
     * 创建适配器
     */
    protected abstract FragmentStateAdapter createAdapter();

    /**
     * 配置Tab
     */
    protected abstract void onConfigureTab2(@NonNull TabLayout.Tab tab, int position);

    /**
     * Tab被选中
     */
    protected abstract void onTabPageSelected(TabLayout tabLayout, int position);

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        // True picks the deep background and the dark tab selector, false picks the main
        // background and the light selector.
        if (isVisibleToUser) {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
        }

        // 更新TabLayout颜色
        if (tabLayout == null) return;

        Context context = getContext();
        if (context == null) return;

        int colorRes = isVisibleToUser ?
                R.color.sound_effect_tab_selector :
                R.color.sound_effect_tab_selector_light;

        // 更新所有Tab的颜色
        int tabCount = tabLayout.getTabCount();
        // Only tabs whose custom view is a TextView are recoloured; tabs without a custom view
        // keep their current colours.
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customView = tab == null ? null : tab.getCustomView();

            if (customView instanceof TextView) {
                ((TextView) customView).setTextColor(
                        ContextCompat.getColorStateList(context, colorRes)
                );
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 移除ViewPager2的回调
        if (pageChangeCallback != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }

        // 断开TabLayout和ViewPager2的关联
        detachTabMediator();

        // 清理ViewPager2
        if (viewPager != null) {
            // Clearing the adapter and the field means the pager no longer refers to the page
            // adapter once the view is gone.
            viewPager.setAdapter(null);
            viewPager = null;
        }
    }

    /**
     * 断开TabLayout和ViewPager2的连接
     */
    private void detachTabMediator() {
        if (tabMediator != null) {
            tabMediator.detach();
        }
    }
}
