/*
 * Stores a SubOtpPresenter into a SubscribeOtpActivity's presenter field, overwriting any earlier
 * value.
 */
package com.galraro.presentation.subscription.view;

import app.di.subscription.SubOtpPresenter;

public final class SubscribeOtpActivityInjector {
    public static void injectViewModel(SubscribeOtpActivity instance, SubOtpPresenter viewModel) {
        instance.presenter = viewModel;
    }
}
