// Stand-in for Material's TabLayout: a row of equally wide clickable tab titles, the selected one in bold.
package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selectedTab;
    // The tab drawn as selected; setScrollPosition moves it without selecting.
    private int indicatorPosition = -1;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public Tab newTab() {
        final Tab tab = new Tab();
        tab.parent = this;
        tab.view = createTabView(tab);
        return tab;
    }

    /**
     * Appends the tab; it is not selected by this.
     */
    public void addTab(Tab tab) {
        if (tab.parent != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        updateTabViews();
    }

    /**
     * Removes every tab without telling the listeners; afterwards no tab is selected.
     */
    public void removeAllTabs() {
        for (Tab tab : tabs) {
            tab.parent = null;
            tab.position = -1;
        }
        tabs.clear();
        removeAllViews();
        selectedTab = null;
        indicatorPosition = -1;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    /**
     * The selected tab's position, or -1 when none is selected.
     */
    public int getSelectedTabPosition() {
        return selectedTab == null ? -1 : selectedTab.position;
    }

    /**
     * Selects the tab and tells the listeners: the old tab unselected, then the new one selected;
     * selecting the selected tab again tells them it was reselected.
     */
    public void selectTab(Tab tab) {
        final Tab current = selectedTab;
        if (current == tab) {
            if (current != null) {
                moveIndicator(tab.position);
                for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                    listener.onTabReselected(tab);
                }
            }
            return;
        }
        moveIndicator(tab == null ? -1 : tab.position);
        if (current != null) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabUnselected(current);
            }
        }
        selectedTab = tab;
        if (tab != null) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabSelected(tab);
            }
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Draws the tab at position as selected without selecting it or telling the listeners; a
     * position without a tab is ignored. There is no scrolling indicator here, so the offset is
     * not drawn, and the selected text is always updated.
     */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        moveIndicator(position);
    }

    private void moveIndicator(int position) {
        indicatorPosition = position;
        updateTabViews();
    }

    private void updateTabViews() {
        for (int i = 0; i < tabs.size(); i++) {
            final TextView view = tabs.get(i).view;
            final boolean on = i == indicatorPosition;
            view.setSelected(on);
            view.setTypeface(on ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            view.setAlpha(on ? 1f : 0.6f);
        }
    }

    private TextView createTabView(Tab tab) {
        final TextView view = new TextView(getContext());
        final float density = getResources().getDisplayMetrics().density;
        final int padding = Math.round(12 * density);
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        // After setSingleLine, which would reset the minimum to one line.
        view.setMinHeight(Math.round(48 * density));
        view.setTextSize(14);
        // On an opaque colour background the text is white or black, whichever reads; otherwise
        // the theme's text colour is kept.
        final Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            final int color = ((ColorDrawable) background).getColor();
            if (Color.alpha(color) >= 128) {
                view.setTextColor(Color.luminance(color) < 0.5f ? Color.WHITE : Color.BLACK);
            }
        }
        view.setOnClickListener(v -> {
            if (tab.parent != null) {
                tab.parent.selectTab(tab);
            }
        });
        return view;
    }

    public static class Tab {

        public TabLayout parent;
        private CharSequence text;
        private int position = -1;
        private TextView view;

        private Tab() {
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            if (view != null) {
                view.setText(text);
            }
            return this;
        }

        public CharSequence getText() {
            return text;
        }

        /**
         * The tab's index in its TabLayout, or -1 when it is not in one.
         */
        public int getPosition() {
            return position;
        }
    }

    public interface OnTabSelectedListener {

        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
