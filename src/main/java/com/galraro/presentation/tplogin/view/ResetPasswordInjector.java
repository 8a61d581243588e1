package com.galraro.presentation.tplogin.view;

import app.auth.login.ResetPasswordPresenter;
import com.galraro.application.config.AppConfig;

/**
 * Two static setters that store an AppConfig and a ResetPasswordPresenter directly into the fields
 * of a ResetPasswordActivity.
 */
public final class ResetPasswordInjector {
    public static void injectAppComponent(ResetPasswordActivity target, AppConfig appComponent) {
        target.config = appComponent;
    }

    public static void injectResetPasswordPresenter(ResetPasswordActivity target, ResetPasswordPresenter resetPasswordPresenter) {
        target.presenter = resetPasswordPresenter;
    }
}
