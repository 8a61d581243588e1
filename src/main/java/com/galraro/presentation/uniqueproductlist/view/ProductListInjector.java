package com.galraro.presentation.uniqueproductlist.view;

import app.page.factory.ReloadPresenter;

/**
 * A single static setter that places a ReloadPresenter into the presenter field of a
 * BottomSheetFilterTags.
 */
public final class ProductListInjector {
    public static void injectProductListPresenter(BottomSheetFilterTags target, ReloadPresenter reloadPresenter) {
        target.presenter = reloadPresenter;
    }
}
