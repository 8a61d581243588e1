/*
 * Static table mapping five MenuAction ordinals to case numbers 1 to 5, built once at class
 * initialization.
 */
package app.artist.page;

import app.library.model.MenuAction;

/** Ordinal lookup table for switches over {@link MenuAction}. */
public final class MenuActionSwitchMap {
  /**
   * An action with no entry here, such as DOWNLOAD, reads 0 and matches no numbered case.
   */
  public static final int[] $SwitchMap$app$menu$MenuAction = new int[MenuAction.values().length];

  static {
    $SwitchMap$app$menu$MenuAction[MenuAction.SHARE.ordinal()] = 1;
    $SwitchMap$app$menu$MenuAction[MenuAction.ADD_TO_COLLECTION.ordinal()] = 2;
    $SwitchMap$app$menu$MenuAction[MenuAction.REMOVE_FROM_COLLECTION.ordinal()] = 3;
    $SwitchMap$app$menu$MenuAction[MenuAction.START_STATION.ordinal()] = 4;
    $SwitchMap$app$menu$MenuAction[MenuAction.CLEAR_VOTE.ordinal()] = 5;
  }
}
