/*
 * Maps eleven menu actions to case numbers 1 to 11 by ordinal, covering sharing, collection
 * membership, adding songs or videos, playlist renaming and removal, visibility, and downloads.
 */
package app.playlist.mapping;

import app.library.model.MenuAction;

// Ordinal lookup table for switches over MenuAction.
public final class ShareActionMap {
    /**
     * Sized to the full action list, so any ordinal is in range. Unset actions such as
     * GO_TO_AUTHOR read 0, while MAKE_PRIVATE reads 9 and DOWNLOAD reads 10.
     */
    public static final int[] $SwitchMap$media$player$ui$menu$MenuAction = new int[MenuAction.values().length];

    static {
        $SwitchMap$media$player$ui$menu$MenuAction[MenuAction.SHARE.ordinal()] = 1;
        $SwitchMap$media$player$ui$menu$MenuAction[MenuAction.ADD_TO_COLLECTION.ordinal()] = 2;
        $SwitchMap$media$player$ui$menu$MenuAction[MenuAction.REMOVE_FROM_COLLECTION.ordinal()] = 3;
        $SwitchMap$media$player$ui$menu$MenuAction[MenuAction.ADD_SONGS.ordinal()] = 4;
        $SwitchMap$media$player$ui$menu$MenuAction[MenuAction.ADD_VIDEOS.ordinal()] = 5;
        $SwitchMap$media$player$ui$menu$MenuAction[MenuAction.CHANGE_PLAYLIST_NAME.ordinal()] = 6;
        $SwitchMap$media$player$ui$menu$MenuAction[MenuAction.REMOVE_PLAYLIST.ordinal()] = 7;
        $SwitchMap$media$player$ui$menu$MenuAction[MenuAction.MAKE_PUBLIC.ordinal()] = 8;
        $SwitchMap$media$player$ui$menu$MenuAction[MenuAction.MAKE_PRIVATE.ordinal()] = 9;
        $SwitchMap$media$player$ui$menu$MenuAction[MenuAction.DOWNLOAD.ordinal()] = 10;
        $SwitchMap$media$player$ui$menu$MenuAction[MenuAction.REMOVE_DOWNLOAD.ordinal()] = 11;
    }
}
