/*
 * Builds ten int arrays that turn a ContentType constant into a small case number, so callers can
 * branch on plain ints. Each array is indexed by a constant's ordinal and sized from
 * ContentType.values(). All ten are filled once, in the static initializer, when the class is
 * first initialized, and nothing in this code changes them after that. Each table lists its own
 * subset of constants, numbered from 1 upward in the order listed. Any constant a table omits
 * keeps Java's default of 0. The tables differ only in which constants they include and in their
 * order, so one constant often maps to different numbers in different tables.
 */
package app.adapter;

import app.library.model.ContentType;

// Ordinal lookup tables used by switches over ContentType.
public final class ContentTypeSwitchMap {
    /**
     * Built in its declaration rather than in the static block. Java runs this initializer first
     * because it comes earlier in the text, so the block below can write into it at once. It is
     * the only table that gives EPISODE_PLAYER a number.
     */
    public static final int[] $SwitchMap$app$domain$model$ContentType = new int[ContentType.values().length];
    /**
     * Declared final with no value, so Java requires the static block to assign it exactly once.
     * It gets 20 entries: the first table's constants without EPISODE_PLAYER, with the song
     * constants grouped before the video ones.
     */
    public static final int[] $SwitchMap$app$domain$model$ContentType$;
    /**
     * Filled with exactly the same 20 pairs as the table above it, in the same order.
     */
    public static final int[] $SwitchMap$app$domain$model$ContentType$$;
    /**
     * 20 entries in the first table's order, without EPISODE_PLAYER.
     */
    public static final int[] $SwitchMap$app$domain$model$ContentType$$$;
    /**
     * 14 entries. ARTIST, VIDEO, PLAYLIST_VIDEO, VIDEO_PLAYER, VIDEO_QUEUE, PROFILE and
     * EPISODE_PLAYER stay at 0.
     */
    public static final int[] $SwitchMap$app$domain$model$ContentType$$$$;
    /**
     * 7 entries: ALBUM, MIX and the five PLAYLIST constants.
     */
    public static final int[] $SwitchMap$app$domain$model$ContentType$$$$$;
    /**
     * 2 entries: MIX and ARTIST.
     */
    public static final int[] $SwitchMap$app$domain$model$ContentType$$$$$$;
    /**
     * The same 14 constants as the table with four dollar signs, in a different order.
     */
    public static final int[] $SwitchMap$app$domain$model$ContentType$$$$$$$;
    /**
     * The same 14 constants again, with the song constants numbered first.
     */
    public static final int[] $SwitchMap$app$domain$model$ContentType$$$$$$$$;
    /**
     * 11 entries: SONG, VIDEO, ALBUM, ARTIST, MIX, the five PLAYLIST constants and PODCAST.
     */
    public static final int[] $SwitchMap$app$domain$model$ContentType$$$$$$$$$;

    static {
        // The constants are held in locals so every later table can reuse them. A constant renamed
        // or removed from ContentType stops this class from compiling.
        ContentType album = ContentType.ALBUM;
        // For example, the slot at ALBUM's ordinal becomes 1, so looking up
        // ContentType.ALBUM.ordinal() in this table gives 1, while SONG gives 9 and PROFILE gives
        // 19.
        $SwitchMap$app$domain$model$ContentType[album.ordinal()] = 1;
        ContentType mix = ContentType.MIX;
        $SwitchMap$app$domain$model$ContentType[mix.ordinal()] = 2;
        ContentType artist = ContentType.ARTIST;
        $SwitchMap$app$domain$model$ContentType[artist.ordinal()] = 3;
        ContentType playlist = ContentType.PLAYLIST;
        $SwitchMap$app$domain$model$ContentType[playlist.ordinal()] = 4;
        ContentType playlistOwner = ContentType.PLAYLIST_OWNER;
        $SwitchMap$app$domain$model$ContentType[playlistOwner.ordinal()] = 5;
        ContentType playlistVerifiedOwner = ContentType.PLAYLIST_VERIFIED_OWNER;
        $SwitchMap$app$domain$model$ContentType[playlistVerifiedOwner.ordinal()] = 6;
        ContentType playlistVerifiedPublicOwner = ContentType.PLAYLIST_VERIFIED_PUBLIC_OWNER;
        $SwitchMap$app$domain$model$ContentType[playlistVerifiedPublicOwner.ordinal()] = 7;
        ContentType playlistPublic = ContentType.PLAYLIST_PUBLIC;
        $SwitchMap$app$domain$model$ContentType[playlistPublic.ordinal()] = 8;
        ContentType song = ContentType.SONG;
        $SwitchMap$app$domain$model$ContentType[song.ordinal()] = 9;
        ContentType video = ContentType.VIDEO;
        $SwitchMap$app$domain$model$ContentType[video.ordinal()] = 10;
        ContentType artistSong = ContentType.ARTIST_SONG;
        $SwitchMap$app$domain$model$ContentType[artistSong.ordinal()] = 11;
        ContentType albumSong = ContentType.ALBUM_SONG;
        $SwitchMap$app$domain$model$ContentType[albumSong.ordinal()] = 12;
        ContentType playlistSong = ContentType.PLAYLIST_SONG;
        $SwitchMap$app$domain$model$ContentType[playlistSong.ordinal()] = 13;
        ContentType playlistVideo = ContentType.PLAYLIST_VIDEO;
        $SwitchMap$app$domain$model$ContentType[playlistVideo.ordinal()] = 14;
        ContentType songPlayer = ContentType.SONG_PLAYER;
        $SwitchMap$app$domain$model$ContentType[songPlayer.ordinal()] = 15;
        ContentType songQueue = ContentType.SONG_QUEUE;
        $SwitchMap$app$domain$model$ContentType[songQueue.ordinal()] = 16;
        ContentType videoPlayer = ContentType.VIDEO_PLAYER;
        $SwitchMap$app$domain$model$ContentType[videoPlayer.ordinal()] = 17;
        ContentType videoQueue = ContentType.VIDEO_QUEUE;
        $SwitchMap$app$domain$model$ContentType[videoQueue.ordinal()] = 18;
        ContentType profile = ContentType.PROFILE;
        $SwitchMap$app$domain$model$ContentType[profile.ordinal()] = 19;
        ContentType podcast = ContentType.PODCAST;
        $SwitchMap$app$domain$model$ContentType[podcast.ordinal()] = 20;
        // EPISODE_PLAYER is read directly rather than through a local, since no other table lists
        // it; it reads 21 here and 0 everywhere else.
        $SwitchMap$app$domain$model$ContentType[ContentType.EPISODE_PLAYER.ordinal()] = 21;
        // Each blank final must be assigned its new array before its slots are written. Java
        // rejects a read of a static final that is not yet definitely assigned, so these creation
        // lines must stay ahead of their writes.
        $SwitchMap$app$domain$model$ContentType$ = new int[ContentType.values().length];
        $SwitchMap$app$domain$model$ContentType$[album.ordinal()] = 1;
        $SwitchMap$app$domain$model$ContentType$[mix.ordinal()] = 2;
        $SwitchMap$app$domain$model$ContentType$[artist.ordinal()] = 3;
        $SwitchMap$app$domain$model$ContentType$[playlist.ordinal()] = 4;
        $SwitchMap$app$domain$model$ContentType$[playlistOwner.ordinal()] = 5;
        $SwitchMap$app$domain$model$ContentType$[playlistVerifiedOwner.ordinal()] = 6;
        $SwitchMap$app$domain$model$ContentType$[playlistVerifiedPublicOwner.ordinal()] = 7;
        $SwitchMap$app$domain$model$ContentType$[playlistPublic.ordinal()] = 8;
        $SwitchMap$app$domain$model$ContentType$[song.ordinal()] = 9;
        // Here the song constants follow SONG directly. So ARTIST_SONG gets 10 rather than the 11
        // it has in the first table, and VIDEO moves from 10 to 15.
        $SwitchMap$app$domain$model$ContentType$[artistSong.ordinal()] = 10;
        $SwitchMap$app$domain$model$ContentType$[albumSong.ordinal()] = 11;
        $SwitchMap$app$domain$model$ContentType$[playlistSong.ordinal()] = 12;
        $SwitchMap$app$domain$model$ContentType$[songPlayer.ordinal()] = 13;
        $SwitchMap$app$domain$model$ContentType$[songQueue.ordinal()] = 14;
        $SwitchMap$app$domain$model$ContentType$[video.ordinal()] = 15;
        $SwitchMap$app$domain$model$ContentType$[playlistVideo.ordinal()] = 16;
        $SwitchMap$app$domain$model$ContentType$[videoPlayer.ordinal()] = 17;
        $SwitchMap$app$domain$model$ContentType$[videoQueue.ordinal()] = 18;
        $SwitchMap$app$domain$model$ContentType$[profile.ordinal()] = 19;
        $SwitchMap$app$domain$model$ContentType$[podcast.ordinal()] = 20;
        // Every entry matches the previous table one for one; for example, VIDEO is 15 and PODCAST
        // is 20 in both.
        $SwitchMap$app$domain$model$ContentType$$ = new int[ContentType.values().length];
        $SwitchMap$app$domain$model$ContentType$$[album.ordinal()] = 1;
        $SwitchMap$app$domain$model$ContentType$$[mix.ordinal()] = 2;
        $SwitchMap$app$domain$model$ContentType$$[artist.ordinal()] = 3;
        $SwitchMap$app$domain$model$ContentType$$[playlist.ordinal()] = 4;
        $SwitchMap$app$domain$model$ContentType$$[playlistOwner.ordinal()] = 5;
        $SwitchMap$app$domain$model$ContentType$$[playlistVerifiedOwner.ordinal()] = 6;
        $SwitchMap$app$domain$model$ContentType$$[playlistVerifiedPublicOwner.ordinal()] = 7;
        $SwitchMap$app$domain$model$ContentType$$[playlistPublic.ordinal()] = 8;
        $SwitchMap$app$domain$model$ContentType$$[song.ordinal()] = 9;
        $SwitchMap$app$domain$model$ContentType$$[artistSong.ordinal()] = 10;
        $SwitchMap$app$domain$model$ContentType$$[albumSong.ordinal()] = 11;
        $SwitchMap$app$domain$model$ContentType$$[playlistSong.ordinal()] = 12;
        $SwitchMap$app$domain$model$ContentType$$[songPlayer.ordinal()] = 13;
        $SwitchMap$app$domain$model$ContentType$$[songQueue.ordinal()] = 14;
        $SwitchMap$app$domain$model$ContentType$$[video.ordinal()] = 15;
        $SwitchMap$app$domain$model$ContentType$$[playlistVideo.ordinal()] = 16;
        $SwitchMap$app$domain$model$ContentType$$[videoPlayer.ordinal()] = 17;
        $SwitchMap$app$domain$model$ContentType$$[videoQueue.ordinal()] = 18;
        $SwitchMap$app$domain$model$ContentType$$[profile.ordinal()] = 19;
        $SwitchMap$app$domain$model$ContentType$$[podcast.ordinal()] = 20;
        // Follows the first table's order for its first 20 constants, so each listed constant gets
        // the same number as there. For example, VIDEO reads 10 in both.
        $SwitchMap$app$domain$model$ContentType$$$ = new int[ContentType.values().length];
        $SwitchMap$app$domain$model$ContentType$$$[album.ordinal()] = 1;
        $SwitchMap$app$domain$model$ContentType$$$[mix.ordinal()] = 2;
        $SwitchMap$app$domain$model$ContentType$$$[artist.ordinal()] = 3;
        $SwitchMap$app$domain$model$ContentType$$$[playlist.ordinal()] = 4;
        $SwitchMap$app$domain$model$ContentType$$$[playlistOwner.ordinal()] = 5;
        $SwitchMap$app$domain$model$ContentType$$$[playlistVerifiedOwner.ordinal()] = 6;
        $SwitchMap$app$domain$model$ContentType$$$[playlistVerifiedPublicOwner.ordinal()] = 7;
        $SwitchMap$app$domain$model$ContentType$$$[playlistPublic.ordinal()] = 8;
        $SwitchMap$app$domain$model$ContentType$$$[song.ordinal()] = 9;
        $SwitchMap$app$domain$model$ContentType$$$[video.ordinal()] = 10;
        $SwitchMap$app$domain$model$ContentType$$$[artistSong.ordinal()] = 11;
        $SwitchMap$app$domain$model$ContentType$$$[albumSong.ordinal()] = 12;
        $SwitchMap$app$domain$model$ContentType$$$[playlistSong.ordinal()] = 13;
        $SwitchMap$app$domain$model$ContentType$$$[playlistVideo.ordinal()] = 14;
        $SwitchMap$app$domain$model$ContentType$$$[songPlayer.ordinal()] = 15;
        $SwitchMap$app$domain$model$ContentType$$$[songQueue.ordinal()] = 16;
        $SwitchMap$app$domain$model$ContentType$$$[videoPlayer.ordinal()] = 17;
        $SwitchMap$app$domain$model$ContentType$$$[videoQueue.ordinal()] = 18;
        $SwitchMap$app$domain$model$ContentType$$$[profile.ordinal()] = 19;
        $SwitchMap$app$domain$model$ContentType$$$[podcast.ordinal()] = 20;
        // Collections come first, then PODCAST at 8, then the song constants. ARTIST has no entry
        // and reads 0, and PLAYLIST reads 3 here rather than 4 because ARTIST no longer sits
        // before it.
        $SwitchMap$app$domain$model$ContentType$$$$ = new int[ContentType.values().length];
        $SwitchMap$app$domain$model$ContentType$$$$[album.ordinal()] = 1;
        $SwitchMap$app$domain$model$ContentType$$$$[mix.ordinal()] = 2;
        $SwitchMap$app$domain$model$ContentType$$$$[playlist.ordinal()] = 3;
        $SwitchMap$app$domain$model$ContentType$$$$[playlistOwner.ordinal()] = 4;
        $SwitchMap$app$domain$model$ContentType$$$$[playlistVerifiedOwner.ordinal()] = 5;
        $SwitchMap$app$domain$model$ContentType$$$$[playlistVerifiedPublicOwner.ordinal()] = 6;
        $SwitchMap$app$domain$model$ContentType$$$$[playlistPublic.ordinal()] = 7;
        $SwitchMap$app$domain$model$ContentType$$$$[podcast.ordinal()] = 8;
        $SwitchMap$app$domain$model$ContentType$$$$[song.ordinal()] = 9;
        $SwitchMap$app$domain$model$ContentType$$$$[songPlayer.ordinal()] = 10;
        $SwitchMap$app$domain$model$ContentType$$$$[songQueue.ordinal()] = 11;
        // ALBUM_SONG comes before ARTIST_SONG here, the reverse of the earlier tables, giving them
        // 12 and 13.
        $SwitchMap$app$domain$model$ContentType$$$$[albumSong.ordinal()] = 12;
        $SwitchMap$app$domain$model$ContentType$$$$[artistSong.ordinal()] = 13;
        $SwitchMap$app$domain$model$ContentType$$$$[playlistSong.ordinal()] = 14;
        // Only the album, mix and playlist constants are listed. PLAYLIST_PUBLIC gives 7, while
        // SONG and PODCAST give 0.
        $SwitchMap$app$domain$model$ContentType$$$$$ = new int[ContentType.values().length];
        $SwitchMap$app$domain$model$ContentType$$$$$[album.ordinal()] = 1;
        $SwitchMap$app$domain$model$ContentType$$$$$[mix.ordinal()] = 2;
        $SwitchMap$app$domain$model$ContentType$$$$$[playlist.ordinal()] = 3;
        $SwitchMap$app$domain$model$ContentType$$$$$[playlistOwner.ordinal()] = 4;
        $SwitchMap$app$domain$model$ContentType$$$$$[playlistVerifiedOwner.ordinal()] = 5;
        $SwitchMap$app$domain$model$ContentType$$$$$[playlistVerifiedPublicOwner.ordinal()] = 6;
        $SwitchMap$app$domain$model$ContentType$$$$$[playlistPublic.ordinal()] = 7;
        // The smallest table: MIX reads 1, ARTIST reads 2 and every other constant reads 0. That
        // includes ALBUM, which most other tables number 1.
        $SwitchMap$app$domain$model$ContentType$$$$$$ = new int[ContentType.values().length];
        $SwitchMap$app$domain$model$ContentType$$$$$$[mix.ordinal()] = 1;
        $SwitchMap$app$domain$model$ContentType$$$$$$[artist.ordinal()] = 2;
        $SwitchMap$app$domain$model$ContentType$$$$$$$ = new int[ContentType.values().length];
        $SwitchMap$app$domain$model$ContentType$$$$$$$[album.ordinal()] = 1;
        $SwitchMap$app$domain$model$ContentType$$$$$$$[mix.ordinal()] = 2;
        $SwitchMap$app$domain$model$ContentType$$$$$$$[playlist.ordinal()] = 3;
        $SwitchMap$app$domain$model$ContentType$$$$$$$[playlistOwner.ordinal()] = 4;
        $SwitchMap$app$domain$model$ContentType$$$$$$$[playlistVerifiedOwner.ordinal()] = 5;
        $SwitchMap$app$domain$model$ContentType$$$$$$$[playlistVerifiedPublicOwner.ordinal()] = 6;
        $SwitchMap$app$domain$model$ContentType$$$$$$$[playlistPublic.ordinal()] = 7;
        $SwitchMap$app$domain$model$ContentType$$$$$$$[song.ordinal()] = 8;
        $SwitchMap$app$domain$model$ContentType$$$$$$$[artistSong.ordinal()] = 9;
        $SwitchMap$app$domain$model$ContentType$$$$$$$[albumSong.ordinal()] = 10;
        $SwitchMap$app$domain$model$ContentType$$$$$$$[playlistSong.ordinal()] = 11;
        $SwitchMap$app$domain$model$ContentType$$$$$$$[songPlayer.ordinal()] = 12;
        $SwitchMap$app$domain$model$ContentType$$$$$$$[songQueue.ordinal()] = 13;
        $SwitchMap$app$domain$model$ContentType$$$$$$$[podcast.ordinal()] = 14;
        // Song constants are numbered first here, so SONG gives 1, SONG_QUEUE gives 6 and ALBUM
        // drops to 7.
        $SwitchMap$app$domain$model$ContentType$$$$$$$$ = new int[ContentType.values().length];
        $SwitchMap$app$domain$model$ContentType$$$$$$$$[song.ordinal()] = 1;
        $SwitchMap$app$domain$model$ContentType$$$$$$$$[artistSong.ordinal()] = 2;
        $SwitchMap$app$domain$model$ContentType$$$$$$$$[albumSong.ordinal()] = 3;
        $SwitchMap$app$domain$model$ContentType$$$$$$$$[playlistSong.ordinal()] = 4;
        $SwitchMap$app$domain$model$ContentType$$$$$$$$[songPlayer.ordinal()] = 5;
        $SwitchMap$app$domain$model$ContentType$$$$$$$$[songQueue.ordinal()] = 6;
        // The collection constants follow in the usual album, mix, playlist order, starting from
        // 7.
        $SwitchMap$app$domain$model$ContentType$$$$$$$$[album.ordinal()] = 7;
        $SwitchMap$app$domain$model$ContentType$$$$$$$$[mix.ordinal()] = 8;
        $SwitchMap$app$domain$model$ContentType$$$$$$$$[playlist.ordinal()] = 9;
        $SwitchMap$app$domain$model$ContentType$$$$$$$$[playlistOwner.ordinal()] = 10;
        $SwitchMap$app$domain$model$ContentType$$$$$$$$[playlistVerifiedOwner.ordinal()] = 11;
        $SwitchMap$app$domain$model$ContentType$$$$$$$$[playlistVerifiedPublicOwner.ordinal()] = 12;
        $SwitchMap$app$domain$model$ContentType$$$$$$$$[playlistPublic.ordinal()] = 13;
        $SwitchMap$app$domain$model$ContentType$$$$$$$$[podcast.ordinal()] = 14;
        // Starts with SONG and VIDEO and keeps ARTIST. PLAYLIST_PUBLIC gives 10 and PODCAST 11,
        // while constants such as SONG_PLAYER and ALBUM_SONG read 0.
        $SwitchMap$app$domain$model$ContentType$$$$$$$$$ = new int[ContentType.values().length];
        $SwitchMap$app$domain$model$ContentType$$$$$$$$$[song.ordinal()] = 1;
        $SwitchMap$app$domain$model$ContentType$$$$$$$$$[video.ordinal()] = 2;
        $SwitchMap$app$domain$model$ContentType$$$$$$$$$[album.ordinal()] = 3;
        $SwitchMap$app$domain$model$ContentType$$$$$$$$$[artist.ordinal()] = 4;
        $SwitchMap$app$domain$model$ContentType$$$$$$$$$[mix.ordinal()] = 5;
        $SwitchMap$app$domain$model$ContentType$$$$$$$$$[playlist.ordinal()] = 6;
        $SwitchMap$app$domain$model$ContentType$$$$$$$$$[playlistOwner.ordinal()] = 7;
        $SwitchMap$app$domain$model$ContentType$$$$$$$$$[playlistVerifiedOwner.ordinal()] = 8;
        $SwitchMap$app$domain$model$ContentType$$$$$$$$$[playlistVerifiedPublicOwner.ordinal()] = 9;
        $SwitchMap$app$domain$model$ContentType$$$$$$$$$[playlistPublic.ordinal()] = 10;
        // This is the last write, so all ten tables are complete once the block ends. A constant
        // later added to ContentType gets a slot in every table through values().length, but reads
        // 0 until it is listed here.
        $SwitchMap$app$domain$model$ContentType$$$$$$$$$[podcast.ordinal()] = 11;
    }
}
