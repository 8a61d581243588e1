/*
 * Maps the PlaylistType constants VIDEO, ALBUM and SONG to case numbers 1, 2 and 3 in four
 * separate ordinal-indexed tables, all filled once in the static initializer when the class is
 * first used.
 */
package app.bottomsheet.view;

import com.galraro.data.playlist.model.PlaylistType;

/** Ordinal lookup tables for switches over {@link PlaylistType}. */
public final class PlaylistTypeSwitchMap {
    public static final int[] $SwitchMap$com$galraro$data$playlist$model$PlaylistType = new int[PlaylistType.values().length];
    /**
     * The three suffixed tables are declared blank final and assigned in the static block, so each
     * must be written there exactly once before the class finishes initializing.
     */
    public static final int[] $SwitchMap$com$galraro$data$playlist$model$PlaylistType$;
    public static final int[] $SwitchMap$com$galraro$data$playlist$model$PlaylistType$$;
    public static final int[] $SwitchMap$com$galraro$data$playlist$model$PlaylistType$$$;

    static {
        // Each constant is read once into a local and reused for all four tables; any other
        // PlaylistType stays at 0 in every table.
        PlaylistType video = PlaylistType.VIDEO;
        $SwitchMap$com$galraro$data$playlist$model$PlaylistType[video.ordinal()] = 1;
        PlaylistType album = PlaylistType.ALBUM;
        $SwitchMap$com$galraro$data$playlist$model$PlaylistType[album.ordinal()] = 2;
        PlaylistType song = PlaylistType.SONG;
        $SwitchMap$com$galraro$data$playlist$model$PlaylistType[song.ordinal()] = 3;
        $SwitchMap$com$galraro$data$playlist$model$PlaylistType$ = new int[PlaylistType.values().length];
        $SwitchMap$com$galraro$data$playlist$model$PlaylistType$[video.ordinal()] = 1;
        $SwitchMap$com$galraro$data$playlist$model$PlaylistType$[album.ordinal()] = 2;
        $SwitchMap$com$galraro$data$playlist$model$PlaylistType$[song.ordinal()] = 3;
        $SwitchMap$com$galraro$data$playlist$model$PlaylistType$$ = new int[PlaylistType.values().length];
        $SwitchMap$com$galraro$data$playlist$model$PlaylistType$$[video.ordinal()] = 1;
        $SwitchMap$com$galraro$data$playlist$model$PlaylistType$$[album.ordinal()] = 2;
        $SwitchMap$com$galraro$data$playlist$model$PlaylistType$$[song.ordinal()] = 3;
        $SwitchMap$com$galraro$data$playlist$model$PlaylistType$$$ = new int[PlaylistType.values().length];
        $SwitchMap$com$galraro$data$playlist$model$PlaylistType$$$[video.ordinal()] = 1;
        $SwitchMap$com$galraro$data$playlist$model$PlaylistType$$$[album.ordinal()] = 2;
        $SwitchMap$com$galraro$data$playlist$model$PlaylistType$$$[song.ordinal()] = 3;
    }
}
