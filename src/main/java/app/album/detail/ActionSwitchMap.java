/*
 * Fixed table turning MenuAction ordinals into case numbers 1 to 6, filled once at class
 * initialization so a switch can index it by ordinal.
 */
package app.album.detail;

import app.library.model.MenuAction;

/** Ordinal lookup table for switches over {@link MenuAction}. */
public final class ActionSwitchMap {
  /**
   * Sized to every MenuAction constant; any constant not set below keeps the default 0.
   */
  public static final int[] $SwitchMap$app$menu$MenuAction = new int[MenuAction.values().length];

  static {
    $SwitchMap$app$menu$MenuAction[MenuAction.SHARE.ordinal()] = 1;
    $SwitchMap$app$menu$MenuAction[MenuAction.ADD_TO_COLLECTION.ordinal()] = 2;
    $SwitchMap$app$menu$MenuAction[MenuAction.REMOVE_FROM_COLLECTION.ordinal()] = 3;
    $SwitchMap$app$menu$MenuAction[MenuAction.GO_TO_ARTIST.ordinal()] = 4;
    $SwitchMap$app$menu$MenuAction[MenuAction.DOWNLOAD.ordinal()] = 5;
    $SwitchMap$app$menu$MenuAction[MenuAction.REMOVE_DOWNLOAD.ordinal()] = 6;
  }
}
