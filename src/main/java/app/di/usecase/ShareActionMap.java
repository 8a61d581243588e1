/*
 * Turns MenuAction SHARE, FOLLOW and UNFOLLOW into case numbers 1 to 3 through an ordinal-indexed
 * table; every other action reads 0.
 */
package app.di.usecase;

import app.library.model.MenuAction;

// Lookup table from MenuAction ordinals to switch case labels.
public final class ShareActionMap {
    public static final int[] $SwitchMap$app$ui$features$menu$MenuAction = new int[MenuAction.values().length];

    static {
        $SwitchMap$app$ui$features$menu$MenuAction[MenuAction.SHARE.ordinal()] = 1;
        $SwitchMap$app$ui$features$menu$MenuAction[MenuAction.FOLLOW.ordinal()] = 2;
        $SwitchMap$app$ui$features$menu$MenuAction[MenuAction.UNFOLLOW.ordinal()] = 3;
    }
}
