/*
 * Holds two tables that turn a MetadataSourceType ordinal into a switch case number. Both are
 * filled once, in order, by the static initializer, and they give the same numbers to the
 * constants they share but differ in how many constants they cover.
 */
package com.galraro.presentation.player.view;

import com.galraro.service.music.playback.MusicPlayerController.MetadataSourceType;

// Ordinal lookup tables used by switch statements over MetadataSourceType.
public final class PlayerMusicTypeFullSwitchMap {
  /**
   * Covers five constants, numbered 1 to 5 from ALBUM to ARTIST, and any other constant reads 0.
   */
  public static final int[] $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType =
      new int[MetadataSourceType.values().length];
  /**
   * This is a blank final, so the static block must assign it exactly once; it is filled there
   * after the first table.
   */
  public static final int[] $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType$;

  static {
    // The constants are kept in locals so that both tables use the same three ordinals, which the
    // second table reuses further down.
    MetadataSourceType album = MetadataSourceType.ALBUM;
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType[album.ordinal()] = 1;
    MetadataSourceType artistShuffle = MetadataSourceType.ARTIST_SHUFFLE;
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType[artistShuffle.ordinal()] = 2;
    MetadataSourceType playlist = MetadataSourceType.PLAYLIST;
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType[playlist.ordinal()] = 3;
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType[MetadataSourceType.SINGLE_ARTIST.ordinal()] = 4;
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType[MetadataSourceType.ARTIST.ordinal()] = 5;
    // This table numbers only ALBUM, ARTIST_SHUFFLE and PLAYLIST. For example, ARTIST reads 5 in
    // the first table but the default 0 here, while PLAYLIST reads 3 in both.
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType$ =
        new int[MetadataSourceType.values().length];
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType$[album.ordinal()] = 1;
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType$[artistShuffle.ordinal()] = 2;
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType$[playlist.ordinal()] = 3;
  }
}
