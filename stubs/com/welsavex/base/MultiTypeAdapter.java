// Stand-in for MultiType's MultiTypeAdapter: shows a list of mixed items, each row drawn by the binder registered for its class.
package com.welsavex.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<?> items;
    // Parallel lists: a row's view type is the index of its class's binder.
    private final List<Class<?>> types = new ArrayList<>();
    private final List<ItemBinder<?, ?>> binders = new ArrayList<>();

    /**
     * The list is kept, not copied: changes to it show after notifyDataSetChanged().
     */
    public MultiTypeAdapter(List<?> items) {
        this.items = items;
    }

    /**
     * Registering a class again replaces its binder.
     */
    public void register(Class<?> type, ItemBinder<?, ?> binder) {
        final int index = types.indexOf(type);
        if (index >= 0) {
            binders.set(index, binder);
        } else {
            types.add(type);
            binders.add(binder);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The binder registered for the item's own class, else for the first registered class it
     * extends; an item with neither throws IllegalStateException.
     */
    @Override
    public int getItemViewType(int position) {
        final Class<?> itemClass = items.get(position).getClass();
        int index = types.indexOf(itemClass);
        if (index < 0) {
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).isAssignableFrom(itemClass)) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0) {
            throw new IllegalStateException("No ItemBinder registered for " + itemClass.getName());
        }
        return index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemBinder<Object, RecyclerView.ViewHolder> binder =
                (ItemBinder<Object, RecyclerView.ViewHolder>) binders.get(getItemViewType(position));
        binder.onBindViewHolder(holder, items.get(position));
    }
}
