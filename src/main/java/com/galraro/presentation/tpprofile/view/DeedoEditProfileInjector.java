package com.galraro.presentation.tpprofile.view;

import app.account.presenter.ProfileEditPresenter;
import com.galraro.application.config.AppConfig;

/**
 * Two static setters that give a DeedoEditProfileActivity its configuration and a
 * ProfileEditPresenter, each written straight into a field.
 */
public final class DeedoEditProfileInjector {
    public static void injectAppComponent(DeedoEditProfileActivity target, AppConfig appComponent) {
        target.config = appComponent;
    }

    public static void injectEditProfilePresenter(DeedoEditProfileActivity target, ProfileEditPresenter editProfilePresenter) {
        target.presenter = editProfilePresenter;
    }
}
