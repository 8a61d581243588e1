/*
 * Stand-in for AndroidSwipeLayout 1.2 (com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl):
 * keeps track of the open rows of a RecyclerSwipeAdapter so it can close them.
 */
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;

import java.util.HashSet;
import java.util.Set;

public class SwipeItemRecyclerMangerImpl {

    private final SwipeAdapterInterface adapter;
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();
    private final Set<Integer> openPositions = new HashSet<>();

    public SwipeItemRecyclerMangerImpl(SwipeAdapterInterface adapter) {
        this.adapter = adapter;
    }

    public void bindView(View view, int position) {
        int resId = adapter.getSwipeLayoutResourceId(position);
        View found = view.findViewById(resId);
        if (!(found instanceof SwipeLayout)) {
            return;
        }
        SwipeLayout swipeLayout = (SwipeLayout) found;
        Object tag = swipeLayout.getTag(resId);
        PositionListener listener;
        if (tag instanceof PositionListener) {
            listener = (PositionListener) tag;
        } else {
            listener = new PositionListener();
            swipeLayout.addSwipeListener(listener);
            swipeLayout.setTag(resId, listener);
            shownLayouts.add(swipeLayout);
        }
        listener.position = position;
        if (openPositions.contains(position)) {
            swipeLayout.open();
        } else if (swipeLayout.getOpenStatus() != SwipeLayout.Status.Close) {
            swipeLayout.close();
        }
    }

    public void closeAllItems() {
        openPositions.clear();
        for (SwipeLayout layout : new HashSet<>(shownLayouts)) {
            layout.close();
        }
    }

    public void closeAllExcept(SwipeLayout except) {
        for (SwipeLayout layout : new HashSet<>(shownLayouts)) {
            if (layout != except) {
                layout.close();
            }
        }
    }

    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    /**
     * Lets any number of rows stay open, unlike the library's default single mode, where a row
     * that starts to open closes the others.
     */
    private class PositionListener extends SimpleSwipeListener {
        int position;

        @Override
        public void onOpen(SwipeLayout layout) {
            openPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
        }
    }
}
