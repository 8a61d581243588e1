/*
 * Stand-in for AndroidSwipeLayout 1.2 (com.daimajia.swipe.adapters.RecyclerSwipeAdapter): a
 * RecyclerView adapter whose rows are SwipeLayouts managed by mItemManger.
 */
package com.daimajia.swipe.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements SwipeAdapterInterface {

    public SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    @Override
    public void notifyDatasetChanged() {
        super.notifyDataSetChanged();
    }

    public void closeAllItems() {
        mItemManger.closeAllItems();
    }

    public void closeAllExcept(SwipeLayout layout) {
        mItemManger.closeAllExcept(layout);
    }

    public boolean isOpen(int position) {
        return mItemManger.isOpen(position);
    }
}
