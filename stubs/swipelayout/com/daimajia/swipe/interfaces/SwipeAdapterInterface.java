/*
 * Stand-in for AndroidSwipeLayout 1.2 (com.daimajia.swipe.interfaces.SwipeAdapterInterface).
 */
package com.daimajia.swipe.interfaces;

public interface SwipeAdapterInterface {
    int getSwipeLayoutResourceId(int position);

    void notifyDatasetChanged();
}
