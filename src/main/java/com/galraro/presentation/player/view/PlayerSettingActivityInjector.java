/*
 * Static setters that store a PlayerSettingPresenter and an AppConfig in the presenter and
 * configuration fields of a PlayerSettingActivity, replacing any earlier values.
 */
package com.galraro.presentation.player.view;

import app.core.ui.player.presenter.PlayerSettingPresenter;
import com.galraro.application.config.AppConfig;

public final class PlayerSettingActivityInjector {
  public static void injectPresenter(PlayerSettingActivity instance,
      PlayerSettingPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectApplicationComponent(PlayerSettingActivity instance,
      AppConfig configuration) {
    instance.configuration = configuration;
  }
}
