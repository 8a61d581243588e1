/*
 * Holds a table that turns a FeedItem.Target.TargetType constant into a small case number, so a
 * switch can branch on the number read at the constant's ordinal.
 */
package app.feed.presenter;

import com.galraro.data.feed.model.FeedItem;

// Ordinal lookup table for switches over feed item target types.
public final class FeedTargetSwitchMap {
  /**
   * Sized by values().length, so every ordinal is a valid index. Any constant not assigned below
   * keeps the array default 0, which matches none of cases 1 to 7.
   */
  public static final int[] $SwitchMap$com$galraro$data$feed$model$FeedItem$Target$TargetType =
      new int[FeedItem.Target.TargetType.values().length];

  static {
    $SwitchMap$com$galraro$data$feed$model$FeedItem$Target$TargetType[FeedItem.Target.TargetType.PROFILE.ordinal()] = 1;
    $SwitchMap$com$galraro$data$feed$model$FeedItem$Target$TargetType[FeedItem.Target.TargetType.ARTIST.ordinal()] = 2;
    $SwitchMap$com$galraro$data$feed$model$FeedItem$Target$TargetType[FeedItem.Target.TargetType.STATION.ordinal()] = 3;
    $SwitchMap$com$galraro$data$feed$model$FeedItem$Target$TargetType[FeedItem.Target.TargetType.ALBUM.ordinal()] = 4;
    $SwitchMap$com$galraro$data$feed$model$FeedItem$Target$TargetType[FeedItem.Target.TargetType.PLAYLIST.ordinal()] = 5;
    $SwitchMap$com$galraro$data$feed$model$FeedItem$Target$TargetType[FeedItem.Target.TargetType.SONG.ordinal()] = 6;
    $SwitchMap$com$galraro$data$feed$model$FeedItem$Target$TargetType[FeedItem.Target.TargetType.STAKKAR.ordinal()] = 7;
  }
}
