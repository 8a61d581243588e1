package com.galraro.presentation.player.view;

import com.galraro.service.music.queue.source.QueueSourceType;

// Ordinal lookup tables used by switch statements over QueueSourceType.
public final class PlayerMusicTypeFullSwitchMap {
  public static final int[] $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType =
      new int[QueueSourceType.values().length];
  /**
   * This second table is assigned in the static block and covers only ALBUM, ARTIST_SHUFFLE and
   * PLAYLIST, so SINGLE_ARTIST and ARTIST read 0 here.
   */
  public static final int[] $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType$;

  static {
    // The constants are held in locals so both tables use the same ordinals. Each array length
    // follows values(), so any added constant defaults to 0.
    QueueSourceType album = QueueSourceType.ALBUM;
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType[album.ordinal()] = 1;
    QueueSourceType artistShuffle = QueueSourceType.ARTIST_SHUFFLE;
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType[artistShuffle.ordinal()] = 2;
    QueueSourceType playlist = QueueSourceType.PLAYLIST;
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType[playlist.ordinal()] = 3;
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType[QueueSourceType.SINGLE_ARTIST.ordinal()] = 4;
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType[QueueSourceType.ARTIST.ordinal()] = 5;
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType$ =
        new int[QueueSourceType.values().length];
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType$[album.ordinal()] = 1;
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType$[artistShuffle.ordinal()] = 2;
    $SwitchMap$com$galraro$service$music$queue$source$QueueSourceType$[playlist.ordinal()] = 3;
  }
}
