/*
 * Maps a MetadataSourceType ordinal to a switch case number for five constants, from ALBUM as 1 to
 * ARTIST as 5. The numbers are the same as in the first table of PlayerMusicTypeFullSwitchMap, but
 * the arrays are separate.
 */
package com.galraro.presentation.player.view;

import com.galraro.service.music.playback.MusicPlayerController.MetadataSourceType;

// Ordinal lookup table used by switch statements over MetadataSourceType.
public final class PlayerMusicTypeSwitchMapAlt {
  /**
   * Any constant not set below keeps 0. For example, ARTIST_SHUFFLE's ordinal reads 2, while an
   * unlisted constant reads 0.
   */
  public static final int[] $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType =
      new int[MetadataSourceType.values().length];

  static {
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType[MetadataSourceType.ALBUM.ordinal()] = 1;
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType[MetadataSourceType.ARTIST_SHUFFLE.ordinal()] = 2;
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType[MetadataSourceType.PLAYLIST.ordinal()] = 3;
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType[MetadataSourceType.SINGLE_ARTIST.ordinal()] = 4;
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType[MetadataSourceType.ARTIST.ordinal()] = 5;
  }
}
