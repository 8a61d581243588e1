/*
 * Maps a LyricContentType ordinal to a switch case number, giving LYRIC 1, EMPTY 2, ARTIST 3,
 * ALBUM 4 and TITLE 5.
 */
package com.galraro.presentation.player.view;

import com.galraro.data.track.model.LyricContentType;

// Ordinal lookup table used by switch statements over LyricContentType.
public final class LyricContentTypeSwitchMap {
  /**
   * The array is sized from values(), so every ordinal is a valid index, and a constant with no
   * entry below reads the default 0.
   */
  public static final int[] $SwitchMap$com$galraro$data$track$model$LyricContentType =
      new int[LyricContentType.values().length];

  static {
    $SwitchMap$com$galraro$data$track$model$LyricContentType[LyricContentType.LYRIC.ordinal()] = 1;
    $SwitchMap$com$galraro$data$track$model$LyricContentType[LyricContentType.EMPTY.ordinal()] = 2;
    $SwitchMap$com$galraro$data$track$model$LyricContentType[LyricContentType.ARTIST.ordinal()] = 3;
    $SwitchMap$com$galraro$data$track$model$LyricContentType[LyricContentType.ALBUM.ordinal()] = 4;
    $SwitchMap$com$galraro$data$track$model$LyricContentType[LyricContentType.TITLE.ordinal()] = 5;
  }
}
