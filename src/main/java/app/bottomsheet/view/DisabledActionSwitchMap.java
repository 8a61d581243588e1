/*
 * Builds a table that turns a MenuAction into a small case number for switching, keyed by the
 * constant's ordinal.
 */
package app.bottomsheet.view;

import app.library.model.MenuAction;

/** Ordinal lookup table for switches over the disabled {@link MenuAction} entries. */
public final class DisabledActionSwitchMap {
    /**
     * Sized from values() so every ordinal is a valid index; constants not set below keep Java's
     * default of 0.
     */
    public static final int[] $SwitchMap$app$menu$MenuAction = new int[MenuAction.values().length];

    static {
        $SwitchMap$app$menu$MenuAction[MenuAction.ADD_TO_COLLECTION_DISABLED.ordinal()] = 1;
        $SwitchMap$app$menu$MenuAction[MenuAction.FOLLOW_DISABLED.ordinal()] = 2;
        $SwitchMap$app$menu$MenuAction[MenuAction.START_STATION_DISABLED.ordinal()] = 3;
        $SwitchMap$app$menu$MenuAction[MenuAction.CLEAR_VOTE_DISABLED.ordinal()] = 4;
        $SwitchMap$app$menu$MenuAction[MenuAction.EPISODE_DESCRIPTION.ordinal()] = 5;
    }
}
