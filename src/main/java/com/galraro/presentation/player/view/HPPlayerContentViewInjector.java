/*
 * Stores an AlbumPresenter in an HPPlayerContentView's presenter field, replacing any earlier
 * value.
 */
package com.galraro.presentation.player.view;

import app.playback.presenter.AlbumPresenter;

public final class HPPlayerContentViewInjector {
  public static void injectPresenter(HPPlayerContentView instance, AlbumPresenter presenter) {
    instance.presenter = presenter;
  }
}
