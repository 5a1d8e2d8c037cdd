// Stand-in for AndroidX ViewPager2: keeps one page per adapter position and shows only the current one.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ViewPager2 extends FrameLayout {

    private final List<OnPageChangeCallback> callbacks = new ArrayList<>();
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            createPages();
        }
    };
    private RecyclerView.Adapter<?> adapter;
    private int currentItem;

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes every page of the adapter now and shows the first; the pages are made again after
     * every change the adapter reports. The previous adapter, if any, is no longer watched.
     */
    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        createPages();
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Shows the page at item, clamped to the pages there are, and tells the callbacks when that
     * changes the current page. Does nothing without pages.
     */
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        if (item == currentItem) {
            return;
        }
        currentItem = item;
        showCurrentPage();
        dispatchPageSelected(item);
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    /**
     * Every page stays a child (so it keeps its state while hidden); only the current one is
     * visible.
     */
    private void createPages() {
        removeAllViews();
        final int count = adapter == null ? 0 : adapter.getItemCount();
        if (count > 0) {
            addPages(adapter);
        }
        final int previous = currentItem;
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        showCurrentPage();
        if (count > 0 && currentItem != previous) {
            dispatchPageSelected(currentItem);
        }
    }

    private <VH extends RecyclerView.ViewHolder> void addPages(RecyclerView.Adapter<VH> adapter) {
        final int count = adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            final VH holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
            // A page without layout params gets FrameLayout's default: match_parent both ways.
            addView(holder.itemView);
        }
    }

    private void showCurrentPage() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == currentItem ? View.VISIBLE : View.GONE);
        }
    }

    private void dispatchPageSelected(int position) {
        for (OnPageChangeCallback callback : new ArrayList<>(callbacks)) {
            callback.onPageSelected(position);
        }
    }

    public abstract static class OnPageChangeCallback {

        public void onPageSelected(int position) {
        }
    }
}
