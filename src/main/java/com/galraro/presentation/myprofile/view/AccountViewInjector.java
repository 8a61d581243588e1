/*
 * Writes config, an AccountPresenter and a translation lookup into an AccountView, one static
 * method per field, with no argument checks and no shared state between the methods.
 */
package com.galraro.presentation.myprofile.view;

import app.account.presenter2.AccountPresenter;
import com.galraro.application.config.AppConfig;
import com.galraro.data.translation.TranslationLookup;

public final class AccountViewInjector {
  public static void injectAppConfig(
      final AccountView instance,
      final AppConfig config) {
    instance.config = config;
  }

  public static void injectPresenter(
      final AccountView instance,
      final AccountPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectTranslations(
      final AccountView instance,
      final TranslationLookup translations) {
    instance.translations = translations;
  }
}
