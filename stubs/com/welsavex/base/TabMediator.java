// Stand-in for Material's TabLayoutMediator: keeps a TabLayout's tabs in step with a ViewPager2's pages.
package com.welsavex.base;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * The caller attaches it by setting the fields and registering the listeners itself (see
 * QRCodeMainActivity.onCreate), then calls populateTabs().
 */
public final class TabMediator {

    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;
    private final TabConfigurationStrategy tabConfigurationStrategy;
    public boolean attached;
    public RecyclerView.Adapter<?> adapter;
    public PageChangeCallback pageChangeCallback;
    public TabSelectedListener tabSelectedListener;
    public boolean autoRefresh = true;
    public AdapterObserver adapterObserver;

    public TabMediator(TabLayout tabLayout, ViewPager2 viewPager, TabConfigurationStrategy tabConfigurationStrategy) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.tabConfigurationStrategy = tabConfigurationStrategy;
    }

    /**
     * Makes one tab per adapter position, each configured by the strategy, and selects the tab of
     * the pager's current page.
     */
    public void populateTabs() {
        tabLayout.removeAllTabs();
        if (adapter == null) {
            return;
        }
        final int count = adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            final TabLayout.Tab tab = tabLayout.newTab();
            tabConfigurationStrategy.onConfigureTab(tab, position);
            tabLayout.addTab(tab);
        }
        if (count > 0) {
            final int current = Math.min(viewPager.getCurrentItem(), tabLayout.getTabCount() - 1);
            if (current != tabLayout.getSelectedTabPosition()) {
                tabLayout.selectTab(tabLayout.getTabAt(current));
            }
        }
    }

    public interface TabConfigurationStrategy {

        void onConfigureTab(TabLayout.Tab tab, int position);
    }

    /**
     * Selects the tab of the page the pager moved to. When that tab is already selected nothing
     * happens, so a selection coming from the tabs does not loop back.
     */
    public static class PageChangeCallback extends ViewPager2.OnPageChangeCallback {

        private final TabLayout tabLayout;

        public PageChangeCallback(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageSelected(int position) {
            if (tabLayout.getSelectedTabPosition() != position && position < tabLayout.getTabCount()) {
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        }
    }

    /**
     * Moves the pager to the selected tab's page.
     */
    public static class TabSelectedListener implements TabLayout.OnTabSelectedListener {

        private final ViewPager2 viewPager;

        public TabSelectedListener(ViewPager2 viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }

    /**
     * Rebuilds the tabs whenever the pager's adapter reports a change.
     */
    public class AdapterObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            populateTabs();
        }
    }
}
