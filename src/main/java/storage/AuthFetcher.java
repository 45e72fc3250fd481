package storage;

import com.google.android.material.tabs.TabLayout;

/**
 * Styles the tabs of the daily recommend page in place of its own item_daily_tab views, when the
 * page is given one (DailyRecommendFragment.setTabCustomizer).
 */
public interface AuthFetcher {
    void setupTab(TabLayout.Tab tab, int position);

    void updateTab(TabLayout.Tab tab, int position, boolean selected);
}
