/*
 * Holds a table that turns a MenuAction into a small case number, from SHARE as 1 to CLEAR_VOTE as
 * 4, so switch statements over that enum can branch on a plain int.
 */
package app.di.share;

import app.library.model.MenuAction;

// Lookup table from MenuAction ordinals to switch case labels.
public final class ShareActionMap {
    /**
     * Sized to the enum's length, so any constant not set below keeps the int default of 0 and
     * matches no numbered case.
     */
    public static final int[] $SwitchMap$app$ui$features$menu$MenuAction = new int[MenuAction.values().length];

    static {
        $SwitchMap$app$ui$features$menu$MenuAction[MenuAction.SHARE.ordinal()] = 1;
        $SwitchMap$app$ui$features$menu$MenuAction[MenuAction.ADD_TO_COLLECTION.ordinal()] = 2;
        $SwitchMap$app$ui$features$menu$MenuAction[MenuAction.REMOVE_FROM_COLLECTION.ordinal()] = 3;
        $SwitchMap$app$ui$features$menu$MenuAction[MenuAction.CLEAR_VOTE.ordinal()] = 4;
    }
}
