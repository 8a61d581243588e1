/*
 * Two static setters that give a CreateAccountActivity its configuration and its
 * AccountCreationPresenter, each written straight into a field.
 */
package com.galraro.presentation.tplogin.view;

import app.auth.login.AccountCreationPresenter;
import com.galraro.application.config.AppConfig;

public final class CreateAccountInjector {
    public static void injectAppComponent(CreateAccountActivity target, AppConfig appComponent) {
        target.config = appComponent;
    }

    public static void injectCreateAccountPresenter(CreateAccountActivity target, AccountCreationPresenter createAccountPresenter) {
        target.presenter = createAccountPresenter;
    }
}
