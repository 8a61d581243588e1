package com.galraro.presentation.tpprofile.view;

import app.account.presenter.DeedoWebViewPresenter;
import com.google.gson.Gson;

/**
 * Static setters that give a DeedoWebViewActivity a Gson instance and its DeedoWebViewPresenter,
 * one field each.
 */
public final class DeedoWebViewInjector {
    public static void injectGson(DeedoWebViewActivity target, Gson gson) {
        target.gson = gson;
    }

    public static void injectWebViewPresenter(DeedoWebViewActivity target, DeedoWebViewPresenter deedoWebViewPresenter) {
        target.presenter = deedoWebViewPresenter;
    }
}
