/*
 * Fills an EditProfileActivity's config, image manager and presenter fields by direct assignment
 * from three static methods. Each works alone, so they may be called in any order, and a later
 * call overwrites an earlier value.
 */
package com.galraro.presentation.myprofile.view;

import app.account.presenter2.EditProfilePresenter;
import app.core.common.image.ImageManager;
import com.galraro.application.config.AppConfig;

public final class EditProfileActivityInjector {
  public static void injectAppConfig(
      final EditProfileActivity instance,
      final AppConfig config) {
    instance.config = config;
  }

  public static void injectImageManager(
      final EditProfileActivity instance,
      final ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  public static void injectPresenter(
      final EditProfileActivity instance,
      final EditProfilePresenter presenter) {
    instance.presenter = presenter;
  }
}
