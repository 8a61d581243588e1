/*
 * Holds one table that numbers MenuAction constants and nine tables keyed by ContentType ordinals,
 * each mapping a chosen subset of constants to case numbers starting at 1. Code that switches on
 * these enums reads table[constant.ordinal()] and branches on the result, so a constant absent
 * from a table yields 0. All ten arrays are created and filled in a single static initializer,
 * which runs once on first use of the class, before any reader can see them.
 */
package app.library.search;

import app.library.model.MenuAction;
import app.library.model.ContentType;

/** Ordinal lookup tables for switches over {@link MenuAction} and {@link MenuType}. */
public final class MenuActionSwitchMap {
    /**
     * Sized by MenuAction.values().length so every ordinal indexes safely; 29 actions get 1 to 29
     * in the order listed below, e.g. SHARE reads 2.
     */
    public static final int[] $SwitchMap$app$menu$MenuAction = new int[MenuAction.values().length];
    /**
     * These nine blank finals are sized and indexed by ContentType, not MenuAction, and each is
     * assigned exactly once in the static block.
     */
    public static final int[] $SwitchMap$app$menu$MenuType;
    public static final int[] $SwitchMap$app$menu$MenuType$;
    public static final int[] $SwitchMap$app$menu$MenuType$$;
    public static final int[] $SwitchMap$app$menu$MenuType$$$;
    public static final int[] $SwitchMap$app$menu$MenuType$$$$;
    public static final int[] $SwitchMap$app$menu$MenuType$$$$$;
    public static final int[] $SwitchMap$app$menu$MenuType$$$$$$;
    public static final int[] $SwitchMap$app$menu$MenuType$$$$$$$;
    public static final int[] $SwitchMap$app$menu$MenuType$$$$$$$$;

    static {
        // Case numbers follow this listing order rather than the enum's ordinals, so reordering
        // MenuAction leaves the case numbers unchanged while the indices are recomputed at class
        // load.
        $SwitchMap$app$menu$MenuAction[MenuAction.DOWNLOAD_TO_CLOUD.ordinal()] = 1;
        $SwitchMap$app$menu$MenuAction[MenuAction.SHARE.ordinal()] = 2;
        $SwitchMap$app$menu$MenuAction[MenuAction.ADD_TO_COLLECTION.ordinal()] = 3;
        $SwitchMap$app$menu$MenuAction[MenuAction.REMOVE_FROM_COLLECTION.ordinal()] = 4;
        $SwitchMap$app$menu$MenuAction[MenuAction.FOLLOW.ordinal()] = 5;
        $SwitchMap$app$menu$MenuAction[MenuAction.UNFOLLOW.ordinal()] = 6;
        $SwitchMap$app$menu$MenuAction[MenuAction.ADD_TO_PLAYLIST.ordinal()] = 7;
        $SwitchMap$app$menu$MenuAction[MenuAction.REMOVE_FROM_PLAYLIST.ordinal()] = 8;
        $SwitchMap$app$menu$MenuAction[MenuAction.PLAY_NEXT.ordinal()] = 9;
        $SwitchMap$app$menu$MenuAction[MenuAction.ADD_TO_QUEUE.ordinal()] = 10;
        $SwitchMap$app$menu$MenuAction[MenuAction.REMOVE_FROM_QUEUE.ordinal()] = 11;
        $SwitchMap$app$menu$MenuAction[MenuAction.GO_TO_ARTIST.ordinal()] = 12;
        $SwitchMap$app$menu$MenuAction[MenuAction.GO_TO_ALBUM.ordinal()] = 13;
        $SwitchMap$app$menu$MenuAction[MenuAction.GO_TO_DJ.ordinal()] = 14;
        $SwitchMap$app$menu$MenuAction[MenuAction.GO_TO_AUTHOR.ordinal()] = 15;
        $SwitchMap$app$menu$MenuAction[MenuAction.GO_TO_PODCAST.ordinal()] = 16;
        $SwitchMap$app$menu$MenuAction[MenuAction.PLAYER_SETTINGS.ordinal()] = 17;
        $SwitchMap$app$menu$MenuAction[MenuAction.PLAY_VIDEO.ordinal()] = 18;
        $SwitchMap$app$menu$MenuAction[MenuAction.CLEAR_VOTE.ordinal()] = 19;
        $SwitchMap$app$menu$MenuAction[MenuAction.ADD_SONGS.ordinal()] = 20;
        $SwitchMap$app$menu$MenuAction[MenuAction.ADD_STORIES.ordinal()] = 21;
        $SwitchMap$app$menu$MenuAction[MenuAction.ADD_VIDEOS.ordinal()] = 22;
        $SwitchMap$app$menu$MenuAction[MenuAction.CHANGE_PLAYLIST_NAME.ordinal()] = 23;
        $SwitchMap$app$menu$MenuAction[MenuAction.REMOVE_PLAYLIST.ordinal()] = 24;
        $SwitchMap$app$menu$MenuAction[MenuAction.MAKE_PUBLIC.ordinal()] = 25;
        $SwitchMap$app$menu$MenuAction[MenuAction.MAKE_PRIVATE.ordinal()] = 26;
        $SwitchMap$app$menu$MenuAction[MenuAction.DOWNLOAD.ordinal()] = 27;
        $SwitchMap$app$menu$MenuAction[MenuAction.REMOVE_DOWNLOAD.ordinal()] = 28;
        $SwitchMap$app$menu$MenuAction[MenuAction.REMOVE_FROM_HISTORY.ordinal()] = 29;
        // SONG and its artist, album and playlist variants get 1 to 4 here; every other
        // ContentType reads 0.
        $SwitchMap$app$menu$MenuType = new int[ContentType.values().length];
        $SwitchMap$app$menu$MenuType[ContentType.SONG.ordinal()] = 1;
        $SwitchMap$app$menu$MenuType[ContentType.ARTIST_SONG.ordinal()] = 2;
        $SwitchMap$app$menu$MenuType[ContentType.ALBUM_SONG.ordinal()] = 3;
        $SwitchMap$app$menu$MenuType[ContentType.PLAYLIST_SONG.ordinal()] = 4;
        // PLAYLIST_PUBLIC is the sole entry, reading 1.
        $SwitchMap$app$menu$MenuType$ = new int[ContentType.values().length];
        $SwitchMap$app$menu$MenuType$[ContentType.PLAYLIST_PUBLIC.ordinal()] = 1;
        // PODCAST maps to 1 and EPISODE_PLAYER to 2; the local below lets the next table reuse the
        // same constant.
        $SwitchMap$app$menu$MenuType$$ = new int[ContentType.values().length];
        $SwitchMap$app$menu$MenuType$$[ContentType.PODCAST.ordinal()] = 1;
        ContentType episodePlayer = ContentType.EPISODE_PLAYER;
        $SwitchMap$app$menu$MenuType$$[episodePlayer.ordinal()] = 2;
        // In this table EPISODE_PLAYER alone is 1, so the same constant carries different case
        // numbers depending on which table a switch reads.
        $SwitchMap$app$menu$MenuType$$$ = new int[ContentType.values().length];
        $SwitchMap$app$menu$MenuType$$$[episodePlayer.ordinal()] = 1;
        // ARTIST reads 1 and MIX reads 2.
        $SwitchMap$app$menu$MenuType$$$$ = new int[ContentType.values().length];
        $SwitchMap$app$menu$MenuType$$$$[ContentType.ARTIST.ordinal()] = 1;
        $SwitchMap$app$menu$MenuType$$$$[ContentType.MIX.ordinal()] = 2;
        // The three playlist owner constants are held in locals and given 1, 2 and 3 in this and
        // the next two tables alike.
        $SwitchMap$app$menu$MenuType$$$$$ = new int[ContentType.values().length];
        ContentType playlistOwner = ContentType.PLAYLIST_OWNER;
        $SwitchMap$app$menu$MenuType$$$$$[playlistOwner.ordinal()] = 1;
        ContentType verifiedOwner = ContentType.PLAYLIST_VERIFIED_OWNER;
        $SwitchMap$app$menu$MenuType$$$$$[verifiedOwner.ordinal()] = 2;
        ContentType verifiedPublicOwner = ContentType.PLAYLIST_VERIFIED_PUBLIC_OWNER;
        $SwitchMap$app$menu$MenuType$$$$$[verifiedPublicOwner.ordinal()] = 3;
        $SwitchMap$app$menu$MenuType$$$$$$ = new int[ContentType.values().length];
        $SwitchMap$app$menu$MenuType$$$$$$[playlistOwner.ordinal()] = 1;
        $SwitchMap$app$menu$MenuType$$$$$$[verifiedOwner.ordinal()] = 2;
        $SwitchMap$app$menu$MenuType$$$$$$[verifiedPublicOwner.ordinal()] = 3;
        $SwitchMap$app$menu$MenuType$$$$$$$ = new int[ContentType.values().length];
        $SwitchMap$app$menu$MenuType$$$$$$$[playlistOwner.ordinal()] = 1;
        $SwitchMap$app$menu$MenuType$$$$$$$[verifiedOwner.ordinal()] = 2;
        $SwitchMap$app$menu$MenuType$$$$$$$[verifiedPublicOwner.ordinal()] = 3;
        // The last table drops PLAYLIST_OWNER: the two verified variants move down to 1 and 2, so
        // an unverified owner reads 0 here.
        $SwitchMap$app$menu$MenuType$$$$$$$$ = new int[ContentType.values().length];
        $SwitchMap$app$menu$MenuType$$$$$$$$[verifiedOwner.ordinal()] = 1;
        $SwitchMap$app$menu$MenuType$$$$$$$$[verifiedPublicOwner.ordinal()] = 2;
    }
}
