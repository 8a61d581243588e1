/*
 * Stores a MessageListPresenter into a RewardView's presenter field; a second call overwrites the
 * first.
 */
package com.galraro.presentation.reward.view;

import app.di.repository.MessageListPresenter;

public final class RewardViewInjector {
    public static void injectViewModel(RewardView instance, MessageListPresenter viewModel) {
        instance.presenter = viewModel;
    }
}
