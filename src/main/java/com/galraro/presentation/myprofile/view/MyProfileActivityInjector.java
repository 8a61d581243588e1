/*
 * Injects analytics, config, a Facebook callback manager, an image manager and a presenter into a
 * MyProfileActivity, each by a single field assignment in its own static method. The methods are
 * independent and unvalidated, so their order is free and nulls pass straight through.
 */
package com.galraro.presentation.myprofile.view;

import app.account.presenter2.ProfilePresenter;
import app.core.common.image.ImageManager;
import com.facebook.CallbackManager;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;

public final class MyProfileActivityInjector {
  public static void injectAnalytics(
      final MyProfileActivity instance,
      final Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectAppConfig(
      final MyProfileActivity instance,
      final AppConfig config) {
    instance.config = config;
  }

  /**
   * The callback manager goes into the field fbCallbackManager, whose name differs from both the
   * method and the parameter.
   */
  public static void injectFacebook(
      final MyProfileActivity instance,
      final CallbackManager callbackManager) {
    instance.fbCallbackManager = callbackManager;
  }

  public static void injectImageManager(
      final MyProfileActivity instance,
      final ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  public static void injectPresenter(
      final MyProfileActivity instance,
      final ProfilePresenter presenter) {
    instance.presenter = presenter;
  }
}
