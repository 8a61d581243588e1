package com.google.android.material.appbar;

import android.view.View;

import java.util.List;

/**
 * The profile screen has two app bars, with and without the image header, and hides one of them.
 * The pager is laid out below the visible one. It lives in the library's package to override the
 * package-private dependency lookup.
 */
public class MyProfileScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    @Override
    AppBarLayout findFirstDependency(List<View> views) {
        for (View view : views) {
            if (view instanceof AppBarLayout && view.getVisibility() != View.GONE) {
                return (AppBarLayout) view;
            }
        }
        return super.findFirstDependency(views);
    }
}
