/*
 * Stores a LyricsPresenter in an ExpandedPlayerContentView's presenter field, replacing any
 * earlier value.
 */
package com.galraro.presentation.player.view;

import app.playback.presenter.LyricsPresenter;

public final class ExpandedPlayerContentViewInjector {
  public static void injectPresenter(ExpandedPlayerContentView instance, LyricsPresenter presenter) {
    instance.presenter = presenter;
  }
}
