/*
 * Maps six menu actions to case numbers 1 to 6 by ordinal, from SHARE to GO_TO_AUTHOR.
 */
package app.author.presenter;

import app.library.model.MenuAction;

// Ordinal lookup table for switches over MenuAction.
public final class MenuActionMap {
  /**
   * Length equals the action count, so any ordinal is in range; actions not set below, for example
   * ADD_SONGS, read 0.
   */
  public static final int[] $SwitchMap$media$player$ui$menu$MenuAction = new int[MenuAction.values().length];

  static {
    $SwitchMap$media$player$ui$menu$MenuAction[MenuAction.SHARE.ordinal()] = 1;
    $SwitchMap$media$player$ui$menu$MenuAction[MenuAction.ADD_TO_COLLECTION.ordinal()] = 2;
    $SwitchMap$media$player$ui$menu$MenuAction[MenuAction.REMOVE_FROM_COLLECTION.ordinal()] = 3;
    $SwitchMap$media$player$ui$menu$MenuAction[MenuAction.DOWNLOAD.ordinal()] = 4;
    $SwitchMap$media$player$ui$menu$MenuAction[MenuAction.REMOVE_DOWNLOAD.ordinal()] = 5;
    $SwitchMap$media$player$ui$menu$MenuAction[MenuAction.GO_TO_AUTHOR.ordinal()] = 6;
  }
}
