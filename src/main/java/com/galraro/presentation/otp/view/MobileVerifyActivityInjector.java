/*
 * Static setters that write the translations, the MsisdnPresenter and the AppConfig into fields of
 * a MobileVerifyActivity. Each one is a single assignment with no checks, and the setters are
 * independent of one another, so they can run in any order.
 */
package com.galraro.presentation.otp.view;

import app.onboarding.presenter.MsisdnPresenter;
import com.galraro.application.config.AppConfig;
import com.galraro.data.translation.TranslationLookup;

public final class MobileVerifyActivityInjector {
  public static void injectTranslations(MobileVerifyActivity instance,
      TranslationLookup translations) {
    instance.translations = translations;
  }

  public static void injectPresenter(MobileVerifyActivity instance, MsisdnPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectApplicationComponent(MobileVerifyActivity instance,
      AppConfig configuration) {
    instance.configuration = configuration;
  }
}
