/*
 * Wires a MessageActivity by plain field assignment: the MessageDetailPresenter goes into
 * presenter, the ImageManager into imageManager and the AppConfig into config. No argument is
 * checked, so a null is stored as is.
 */
package com.galraro.presentation.reward.view;

import app.core.common.image.ImageManager;
import app.di.repository.MessageDetailPresenter;
import com.galraro.application.config.AppConfig;

public final class MessageActivityInjector {
    public static void injectViewModel(MessageActivity instance, MessageDetailPresenter viewModel) {
        instance.presenter = viewModel;
    }

    public static void injectPresenter(MessageActivity instance, ImageManager imageManager) {
        instance.imageManager = imageManager;
    }

    public static void injectApplicationSettings(MessageActivity instance, AppConfig applicationSettings) {
        instance.config = applicationSettings;
    }
}
