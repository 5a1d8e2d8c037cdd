// Stand-in for Material's TabLayoutMediator: keeps a TabLayout's tabs in step with a ViewPager2's pages.
package com.welsavex.base;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public final class TabMediator {

    private final TabLayout tabLayout;
    private final ViewPager2 viewPager;
    private final TabConfigurationStrategy tabConfigurationStrategy;
    private boolean attached;
    private RecyclerView.Adapter<?> adapter;
    private PageChangeCallback pageChangeCallback;
    private TabSelectedListener tabSelectedListener;
    private boolean autoRefresh = true;
    private AdapterObserver adapterObserver;

    public TabMediator(TabLayout tabLayout, ViewPager2 viewPager, TabConfigurationStrategy tabConfigurationStrategy) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.tabConfigurationStrategy = tabConfigurationStrategy;
    }

    /**
     * Joins the tabs to the pager both ways and builds the tabs. The pager's adapter must be set
     * first.
     */
    public void attach() {
        // A mediator may be attached only once.
        if (attached) {
            throw new IllegalStateException("TabLayoutMediator is already attached");
        }
        adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter");
        }
        attached = true;
        pageChangeCallback = new PageChangeCallback(tabLayout);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        tabSelectedListener = new TabSelectedListener(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // Without autoRefresh no adapter observer is registered, so later adapter changes do not
        // rebuild the tabs.
        if (autoRefresh) {
            adapterObserver = new AdapterObserver();
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        // Tabs are built only after every listener is in place, then scrolled to the pager's
        // current page.
        populateTabs();
        tabLayout.setScrollPosition(viewPager.getCurrentItem(), 0f, true);
    }

    /**
     * Makes one tab per adapter position, each configured by the strategy, and selects the tab of
     * the pager's current page.
     */
    private void populateTabs() {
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
