package com.galraro.presentation.tplogin.view;

import app.auth.login.LoginPresenter;
import com.galraro.application.config.AppConfig;

/**
 * Static setters that store an AppConfig and a LoginPresenter directly into the fields of an
 * EmailLoginActivity, overwriting any earlier value.
 */
public final class EmailLoginInjector {
    public static void injectAppComponent(EmailLoginActivity target, AppConfig appComponent) {
        target.config = appComponent;
    }

    public static void injectEmailLoginPresenter(EmailLoginActivity target, LoginPresenter emailLoginPresenter) {
        target.presenter = emailLoginPresenter;
    }
}
