/*
 * Static setters that write a translation lookup, an onboarding presenter and an app configuration
 * into three fields of an AcceptTermsActivity. Each one overwrites its field with the argument as
 * given, with no null check, and the calls may come in any order because no two touch the same
 * field.
 */
package com.galraro.presentation.otp.view;

import app.onboarding.presenter.AcceptTermsPresenter;
import com.galraro.application.config.AppConfig;
import com.galraro.data.translation.TranslationLookup;

public final class AcceptTermsActivityInjector {
  public static void injectTranslationManager(AcceptTermsActivity instance,
      TranslationLookup translationManager) {
    instance.translationManager = translationManager;
  }

  public static void injectPresenter(AcceptTermsActivity instance, AcceptTermsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectApplicationComponent(AcceptTermsActivity instance,
      AppConfig configuration) {
    instance.configuration = configuration;
  }
}
