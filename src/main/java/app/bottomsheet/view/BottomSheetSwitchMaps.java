/*
 * Builds int arrays once, when the class is first initialised, that turn an enum constant's
 * ordinal into a small case number starting at 1. Each array is sized to its enum's
 * values().length but fills only the constants it lists. Every other slot keeps Java's default 0,
 * which no table uses as a number. Tables are independent: one constant may get different numbers
 * in different tables, so a number means something only inside the table that produced it.
 */
package app.bottomsheet.view;

import app.library.model.CollectionState;
import app.library.model.ContentType;
import app.library.model.SyncState;
import app.library.model.MenuAction;

// Ordinal lookup tables used by switches over the bottom sheet enums.
public final class BottomSheetSwitchMaps {
    /**
     * Filled only for VIDEO_PLAYER, VIDEO_QUEUE and DM_VIDEO_PLAYER, which get 1 to 3. It is
     * created in its own declaration, which runs before the static block in textual order, so the
     * block can write into it straight away.
     */
    public static final int[] $SwitchMap$app$bottomsheet$ContentType = new int[ContentType.values().length];
    /**
     * Like every table after the first, this one is allocated and filled in the static block. Five
     * MenuAction constants get 1 to 5: PLAYER_SETTINGS reads 5, and any other action reads 0.
     */
    public static final int[] $SwitchMap$app$bottomsheet$MenuAction;
    /**
     * Lists 24 constants, numbered 1 to 24 in a fixed order from MIX (1) to DM_VIDEO_PLAYER (24).
     */
    public static final int[] $SwitchMap$app$bottomsheet$ContentType$;
    /**
     * Numbers four CollectionState constants from 1 to 4; the CollectionState$ table gives each
     * state the same number.
     */
    public static final int[] $SwitchMap$app$bottomsheet$CollectionState;
    /**
     * Allocated and indexed with SyncState ordinals, not LoadState. Only READY is numbered (1).
     */
    public static final int[] $SwitchMap$app$bottomsheet$LoadState;
    /**
     * Lists the same 24 ContentType constants as ContentType$, but in another order: ALBUM is 1
     * here and 3 there.
     */
    public static final int[] $SwitchMap$app$bottomsheet$ContentType$$;
    /**
     * Same four CollectionState numbers as the CollectionState table.
     */
    public static final int[] $SwitchMap$app$bottomsheet$CollectionState$;
    /**
     * Same single READY entry as the LoadState table, also indexed by SyncState.
     */
    public static final int[] $SwitchMap$app$bottomsheet$LoadState$;
    /**
     * Only eight constants are numbered: ALBUM, MIX, the five PLAYLIST variants, and PODCAST as 8.
     * SONG, VIDEO and the rest read 0.
     */
    public static final int[] $SwitchMap$app$bottomsheet$ContentType$$$;
    /**
     * Lists 20 constants. EPISODE, EPISODE_PLAYER, DM_VIDEO and DM_VIDEO_PLAYER read 0.
     */
    public static final int[] $SwitchMap$app$bottomsheet$ContentType$$$$;
    /**
     * Lists 19 constants, matching ContentType$$$$ up to PLAYLIST but leaving out PLAYLIST_PUBLIC.
     * From PLAYLIST_OWNER on, numbers are one lower: SONG is 8 here and 9 there.
     */
    public static final int[] $SwitchMap$app$bottomsheet$ContentType$$$$$;

    static {
        // Each constant is kept in a local so later tables can reuse it. videoPlayer, videoQueue
        // and dmVideoPlayer are fetched here and numbered again further down.
        ContentType videoPlayer = ContentType.VIDEO_PLAYER;
        // Ordinals are read at run time, not written as fixed indexes, so reordering ContentType
        // keeps every listed mapping right. An added constant just reads 0 in each table.
        $SwitchMap$app$bottomsheet$ContentType[videoPlayer.ordinal()] = 1;
        ContentType videoQueue = ContentType.VIDEO_QUEUE;
        $SwitchMap$app$bottomsheet$ContentType[videoQueue.ordinal()] = 2;
        ContentType dmVideoPlayer = ContentType.DM_VIDEO_PLAYER;
        $SwitchMap$app$bottomsheet$ContentType[dmVideoPlayer.ordinal()] = 3;
        // Each table is allocated right before it is filled, so its length follows its own enum's
        // size.
        $SwitchMap$app$bottomsheet$MenuAction = new int[MenuAction.values().length];
        $SwitchMap$app$bottomsheet$MenuAction[MenuAction.GO_TO_ARTIST.ordinal()] = 1;
        $SwitchMap$app$bottomsheet$MenuAction[MenuAction.GO_TO_ALBUM.ordinal()] = 2;
        $SwitchMap$app$bottomsheet$MenuAction[MenuAction.GO_TO_AUTHOR.ordinal()] = 3;
        $SwitchMap$app$bottomsheet$MenuAction[MenuAction.GO_TO_PODCAST.ordinal()] = 4;
        $SwitchMap$app$bottomsheet$MenuAction[MenuAction.PLAYER_SETTINGS.ordinal()] = 5;
        // Worked trace: for ContentType.SONG, this table is read at SONG.ordinal() and returns 9,
        // as set below.
        $SwitchMap$app$bottomsheet$ContentType$ = new int[ContentType.values().length];
        ContentType mix = ContentType.MIX;
        $SwitchMap$app$bottomsheet$ContentType$[mix.ordinal()] = 1;
        ContentType artist = ContentType.ARTIST;
        $SwitchMap$app$bottomsheet$ContentType$[artist.ordinal()] = 2;
        ContentType album = ContentType.ALBUM;
        $SwitchMap$app$bottomsheet$ContentType$[album.ordinal()] = 3;
        ContentType playlist = ContentType.PLAYLIST;
        $SwitchMap$app$bottomsheet$ContentType$[playlist.ordinal()] = 4;
        ContentType playlistPublic = ContentType.PLAYLIST_PUBLIC;
        $SwitchMap$app$bottomsheet$ContentType$[playlistPublic.ordinal()] = 5;
        ContentType playlistOwner = ContentType.PLAYLIST_OWNER;
        $SwitchMap$app$bottomsheet$ContentType$[playlistOwner.ordinal()] = 6;
        ContentType playlistVerifiedOwner = ContentType.PLAYLIST_VERIFIED_OWNER;
        $SwitchMap$app$bottomsheet$ContentType$[playlistVerifiedOwner.ordinal()] = 7;
        ContentType playlistVerifiedPublicOwner = ContentType.PLAYLIST_VERIFIED_PUBLIC_OWNER;
        $SwitchMap$app$bottomsheet$ContentType$[playlistVerifiedPublicOwner.ordinal()] = 8;
        ContentType song = ContentType.SONG;
        $SwitchMap$app$bottomsheet$ContentType$[song.ordinal()] = 9;
        ContentType artistSong = ContentType.ARTIST_SONG;
        $SwitchMap$app$bottomsheet$ContentType$[artistSong.ordinal()] = 10;
        ContentType albumSong = ContentType.ALBUM_SONG;
        $SwitchMap$app$bottomsheet$ContentType$[albumSong.ordinal()] = 11;
        ContentType playlistSong = ContentType.PLAYLIST_SONG;
        $SwitchMap$app$bottomsheet$ContentType$[playlistSong.ordinal()] = 12;
        ContentType songPlayer = ContentType.SONG_PLAYER;
        $SwitchMap$app$bottomsheet$ContentType$[songPlayer.ordinal()] = 13;
        ContentType songQueue = ContentType.SONG_QUEUE;
        $SwitchMap$app$bottomsheet$ContentType$[songQueue.ordinal()] = 14;
        ContentType video = ContentType.VIDEO;
        $SwitchMap$app$bottomsheet$ContentType$[video.ordinal()] = 15;
        ContentType playlistVideo = ContentType.PLAYLIST_VIDEO;
        $SwitchMap$app$bottomsheet$ContentType$[playlistVideo.ordinal()] = 16;
        // VIDEO_PLAYER and VIDEO_QUEUE reuse the locals fetched for the first table; here they
        // take 17 and 18 instead of 1 and 2.
        $SwitchMap$app$bottomsheet$ContentType$[videoPlayer.ordinal()] = 17;
        $SwitchMap$app$bottomsheet$ContentType$[videoQueue.ordinal()] = 18;
        ContentType profile = ContentType.PROFILE;
        $SwitchMap$app$bottomsheet$ContentType$[profile.ordinal()] = 19;
        ContentType podcast = ContentType.PODCAST;
        $SwitchMap$app$bottomsheet$ContentType$[podcast.ordinal()] = 20;
        ContentType episode = ContentType.EPISODE;
        $SwitchMap$app$bottomsheet$ContentType$[episode.ordinal()] = 21;
        ContentType episodePlayer = ContentType.EPISODE_PLAYER;
        $SwitchMap$app$bottomsheet$ContentType$[episodePlayer.ordinal()] = 22;
        ContentType dmVideo = ContentType.DM_VIDEO;
        $SwitchMap$app$bottomsheet$ContentType$[dmVideo.ordinal()] = 23;
        // DM_VIDEO_PLAYER takes 24 here, against 3 in the first ContentType table.
        $SwitchMap$app$bottomsheet$ContentType$[dmVideoPlayer.ordinal()] = 24;
        // States are numbered PENDING_UPDATE, NONE, IN_COLLECTION, NOT_IN_COLLECTION. This order
        // need not match the enum's declaration order, because slots are addressed by ordinal.
        $SwitchMap$app$bottomsheet$CollectionState = new int[CollectionState.values().length];
        CollectionState pendingUpdate = CollectionState.PENDING_UPDATE;
        $SwitchMap$app$bottomsheet$CollectionState[pendingUpdate.ordinal()] = 1;
        CollectionState none = CollectionState.NONE;
        $SwitchMap$app$bottomsheet$CollectionState[none.ordinal()] = 2;
        CollectionState inCollection = CollectionState.IN_COLLECTION;
        $SwitchMap$app$bottomsheet$CollectionState[inCollection.ordinal()] = 3;
        CollectionState notInCollection = CollectionState.NOT_IN_COLLECTION;
        $SwitchMap$app$bottomsheet$CollectionState[notInCollection.ordinal()] = 4;
        // Every SyncState constant except READY reads 0 here.
        $SwitchMap$app$bottomsheet$LoadState = new int[SyncState.values().length];
        SyncState ready = SyncState.READY;
        $SwitchMap$app$bottomsheet$LoadState[ready.ordinal()] = 1;
        // Reuses the locals fetched for ContentType$, so no constant is read from the enum twice.
        // Numbering restarts at 1 with ALBUM.
        $SwitchMap$app$bottomsheet$ContentType$$ = new int[ContentType.values().length];
        $SwitchMap$app$bottomsheet$ContentType$$[album.ordinal()] = 1;
        $SwitchMap$app$bottomsheet$ContentType$$[mix.ordinal()] = 2;
        $SwitchMap$app$bottomsheet$ContentType$$[playlist.ordinal()] = 3;
        $SwitchMap$app$bottomsheet$ContentType$$[playlistPublic.ordinal()] = 4;
        $SwitchMap$app$bottomsheet$ContentType$$[playlistOwner.ordinal()] = 5;
        $SwitchMap$app$bottomsheet$ContentType$$[playlistVerifiedOwner.ordinal()] = 6;
        $SwitchMap$app$bottomsheet$ContentType$$[playlistVerifiedPublicOwner.ordinal()] = 7;
        $SwitchMap$app$bottomsheet$ContentType$$[artist.ordinal()] = 8;
        $SwitchMap$app$bottomsheet$ContentType$$[song.ordinal()] = 9;
        $SwitchMap$app$bottomsheet$ContentType$$[video.ordinal()] = 10;
        // DM_VIDEO is numbered 11 here, ahead of the song entries, unlike its place at 23 in
        // ContentType$.
        $SwitchMap$app$bottomsheet$ContentType$$[dmVideo.ordinal()] = 11;
        $SwitchMap$app$bottomsheet$ContentType$$[artistSong.ordinal()] = 12;
        $SwitchMap$app$bottomsheet$ContentType$$[albumSong.ordinal()] = 13;
        $SwitchMap$app$bottomsheet$ContentType$$[playlistSong.ordinal()] = 14;
        $SwitchMap$app$bottomsheet$ContentType$$[playlistVideo.ordinal()] = 15;
        $SwitchMap$app$bottomsheet$ContentType$$[songPlayer.ordinal()] = 16;
        $SwitchMap$app$bottomsheet$ContentType$$[songQueue.ordinal()] = 17;
        $SwitchMap$app$bottomsheet$ContentType$$[videoPlayer.ordinal()] = 18;
        $SwitchMap$app$bottomsheet$ContentType$$[videoQueue.ordinal()] = 19;
        $SwitchMap$app$bottomsheet$ContentType$$[dmVideoPlayer.ordinal()] = 20;
        $SwitchMap$app$bottomsheet$ContentType$$[profile.ordinal()] = 21;
        $SwitchMap$app$bottomsheet$ContentType$$[podcast.ordinal()] = 22;
        $SwitchMap$app$bottomsheet$ContentType$$[episode.ordinal()] = 23;
        $SwitchMap$app$bottomsheet$ContentType$$[episodePlayer.ordinal()] = 24;
        // Repeats the CollectionState numbers exactly, so both tables give the same number for a
        // given state.
        $SwitchMap$app$bottomsheet$CollectionState$ = new int[CollectionState.values().length];
        $SwitchMap$app$bottomsheet$CollectionState$[pendingUpdate.ordinal()] = 1;
        $SwitchMap$app$bottomsheet$CollectionState$[none.ordinal()] = 2;
        $SwitchMap$app$bottomsheet$CollectionState$[inCollection.ordinal()] = 3;
        $SwitchMap$app$bottomsheet$CollectionState$[notInCollection.ordinal()] = 4;
        // Mirrors LoadState: sized by SyncState, with only READY set to 1.
        $SwitchMap$app$bottomsheet$LoadState$ = new int[SyncState.values().length];
        $SwitchMap$app$bottomsheet$LoadState$[ready.ordinal()] = 1;
        // PODCAST is the only constant outside ALBUM, MIX and the playlists that gets a number
        // here.
        $SwitchMap$app$bottomsheet$ContentType$$$ = new int[ContentType.values().length];
        $SwitchMap$app$bottomsheet$ContentType$$$[album.ordinal()] = 1;
        $SwitchMap$app$bottomsheet$ContentType$$$[mix.ordinal()] = 2;
        $SwitchMap$app$bottomsheet$ContentType$$$[playlist.ordinal()] = 3;
        $SwitchMap$app$bottomsheet$ContentType$$$[playlistPublic.ordinal()] = 4;
        $SwitchMap$app$bottomsheet$ContentType$$$[playlistOwner.ordinal()] = 5;
        $SwitchMap$app$bottomsheet$ContentType$$$[playlistVerifiedOwner.ordinal()] = 6;
        $SwitchMap$app$bottomsheet$ContentType$$$[playlistVerifiedPublicOwner.ordinal()] = 7;
        // PODCAST is 8 here but 22 in ContentType$$, which shows the numbers only hold within one
        // table.
        $SwitchMap$app$bottomsheet$ContentType$$$[podcast.ordinal()] = 8;
        // Keeps ALBUM and MIX as 1 and 2 like the last two tables, then puts ARTIST at 3.
        $SwitchMap$app$bottomsheet$ContentType$$$$ = new int[ContentType.values().length];
        $SwitchMap$app$bottomsheet$ContentType$$$$[album.ordinal()] = 1;
        $SwitchMap$app$bottomsheet$ContentType$$$$[mix.ordinal()] = 2;
        $SwitchMap$app$bottomsheet$ContentType$$$$[artist.ordinal()] = 3;
        $SwitchMap$app$bottomsheet$ContentType$$$$[playlist.ordinal()] = 4;
        $SwitchMap$app$bottomsheet$ContentType$$$$[playlistPublic.ordinal()] = 5;
        $SwitchMap$app$bottomsheet$ContentType$$$$[playlistOwner.ordinal()] = 6;
        $SwitchMap$app$bottomsheet$ContentType$$$$[playlistVerifiedOwner.ordinal()] = 7;
        $SwitchMap$app$bottomsheet$ContentType$$$$[playlistVerifiedPublicOwner.ordinal()] = 8;
        $SwitchMap$app$bottomsheet$ContentType$$$$[song.ordinal()] = 9;
        $SwitchMap$app$bottomsheet$ContentType$$$$[artistSong.ordinal()] = 10;
        $SwitchMap$app$bottomsheet$ContentType$$$$[albumSong.ordinal()] = 11;
        $SwitchMap$app$bottomsheet$ContentType$$$$[playlistSong.ordinal()] = 12;
        $SwitchMap$app$bottomsheet$ContentType$$$$[songPlayer.ordinal()] = 13;
        $SwitchMap$app$bottomsheet$ContentType$$$$[songQueue.ordinal()] = 14;
        $SwitchMap$app$bottomsheet$ContentType$$$$[video.ordinal()] = 15;
        $SwitchMap$app$bottomsheet$ContentType$$$$[playlistVideo.ordinal()] = 16;
        $SwitchMap$app$bottomsheet$ContentType$$$$[videoPlayer.ordinal()] = 17;
        $SwitchMap$app$bottomsheet$ContentType$$$$[videoQueue.ordinal()] = 18;
        // PODCAST comes before PROFILE here (19 and 20), the reverse of ContentType$ and
        // ContentType$$.
        $SwitchMap$app$bottomsheet$ContentType$$$$[podcast.ordinal()] = 19;
        $SwitchMap$app$bottomsheet$ContentType$$$$[profile.ordinal()] = 20;
        // Built like ContentType$$$$ minus PLAYLIST_PUBLIC, so PLAYLIST_PUBLIC.ordinal() reads 0.
        $SwitchMap$app$bottomsheet$ContentType$$$$$ = new int[ContentType.values().length];
        $SwitchMap$app$bottomsheet$ContentType$$$$$[album.ordinal()] = 1;
        $SwitchMap$app$bottomsheet$ContentType$$$$$[mix.ordinal()] = 2;
        $SwitchMap$app$bottomsheet$ContentType$$$$$[artist.ordinal()] = 3;
        $SwitchMap$app$bottomsheet$ContentType$$$$$[playlist.ordinal()] = 4;
        $SwitchMap$app$bottomsheet$ContentType$$$$$[playlistOwner.ordinal()] = 5;
        $SwitchMap$app$bottomsheet$ContentType$$$$$[playlistVerifiedOwner.ordinal()] = 6;
        $SwitchMap$app$bottomsheet$ContentType$$$$$[playlistVerifiedPublicOwner.ordinal()] = 7;
        $SwitchMap$app$bottomsheet$ContentType$$$$$[song.ordinal()] = 8;
        $SwitchMap$app$bottomsheet$ContentType$$$$$[artistSong.ordinal()] = 9;
        $SwitchMap$app$bottomsheet$ContentType$$$$$[albumSong.ordinal()] = 10;
        $SwitchMap$app$bottomsheet$ContentType$$$$$[playlistSong.ordinal()] = 11;
        $SwitchMap$app$bottomsheet$ContentType$$$$$[songPlayer.ordinal()] = 12;
        $SwitchMap$app$bottomsheet$ContentType$$$$$[songQueue.ordinal()] = 13;
        $SwitchMap$app$bottomsheet$ContentType$$$$$[video.ordinal()] = 14;
        $SwitchMap$app$bottomsheet$ContentType$$$$$[playlistVideo.ordinal()] = 15;
        $SwitchMap$app$bottomsheet$ContentType$$$$$[videoPlayer.ordinal()] = 16;
        $SwitchMap$app$bottomsheet$ContentType$$$$$[videoQueue.ordinal()] = 17;
        $SwitchMap$app$bottomsheet$ContentType$$$$$[podcast.ordinal()] = 18;
        // PROFILE is last at 19, one less than in ContentType$$$$ because PLAYLIST_PUBLIC is left
        // out.
        $SwitchMap$app$bottomsheet$ContentType$$$$$[profile.ordinal()] = 19;
    }
}
