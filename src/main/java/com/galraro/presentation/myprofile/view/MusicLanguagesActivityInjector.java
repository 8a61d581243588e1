/*
 * Holds one static method that stores a MusicLanguagesPresenter in a MusicLanguagesActivity's
 * presenter field.
 */
package com.galraro.presentation.myprofile.view;

import app.account.presenter2.MusicLanguagesPresenter;

public final class MusicLanguagesActivityInjector {
  public static void injectPresenter(
      final MusicLanguagesActivity instance,
      final MusicLanguagesPresenter presenter) {
    instance.presenter = presenter;
  }
}
