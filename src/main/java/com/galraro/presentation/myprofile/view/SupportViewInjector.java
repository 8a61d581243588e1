/*
 * Sets a SupportView's config and SupportPresenter fields by direct assignment, one static method
 * each, with no checks on either argument.
 */
package com.galraro.presentation.myprofile.view;

import app.account.presenter2.SupportPresenter;
import com.galraro.application.config.AppConfig;

public final class SupportViewInjector {
  public static void injectAppConfig(
      final SupportView instance,
      final AppConfig config) {
    instance.config = config;
  }

  public static void injectPresenter(
      final SupportView instance,
      final SupportPresenter presenter) {
    instance.presenter = presenter;
  }
}
