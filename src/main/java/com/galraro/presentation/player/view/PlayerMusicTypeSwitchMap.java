/*
 * Maps a MetadataSourceType ordinal to a switch case number, with SINGLE_ARTIST as 1 and ARTIST as
 * 2. Every other constant, ALBUM and PLAYLIST included, reads the default 0, a value that neither
 * listed constant gets.
 */
package com.galraro.presentation.player.view;

import com.galraro.service.music.playback.MusicPlayerController.MetadataSourceType;

// Ordinal lookup table used by switch statements over MetadataSourceType.
public final class PlayerMusicTypeSwitchMap {
  public static final int[] $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType =
      new int[MetadataSourceType.values().length];

  static {
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType[MetadataSourceType.SINGLE_ARTIST.ordinal()] = 1;
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType[MetadataSourceType.ARTIST.ordinal()] = 2;
  }
}
