/*
 * Marker base that ties ItemBinder to RecyclerView view holders and adds no members.
 */
package com.welsavex.base;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter<DATA, VH extends RecyclerView.ViewHolder> extends ItemBinder<DATA, VH> {
}
