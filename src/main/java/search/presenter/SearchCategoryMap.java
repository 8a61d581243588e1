/*
 * Assigns case numbers 1 to 17 to SearchCategory constants in a table indexed by ordinal, so a
 * switch over search categories can branch on those numbers.
 */
package search.presenter;

import com.galraro.data.search.model.SearchCategory;

// Lookup table from SearchCategory ordinals to switch case labels.
public final class SearchCategoryMap {
    /**
     * Each slot is found through ordinal() rather than a fixed position, so the numbers do not
     * depend on the enum's declared order; for instance ARTISTS gets 1 wherever it sits. Any
     * category the static block does not list keeps Java's default 0, which no case uses.
     */
    public static final int[] $SwitchMap$com$galraro$data$search$model$SearchCategory = new int[SearchCategory.values().length];

    static {
        // The numbering follows the order of these assignments, running from ARTISTS at 1 to
        // LIVE_SHOWS at 17.
        $SwitchMap$com$galraro$data$search$model$SearchCategory[SearchCategory.ARTISTS.ordinal()] = 1;
        $SwitchMap$com$galraro$data$search$model$SearchCategory[SearchCategory.SERIES.ordinal()] = 2;
        $SwitchMap$com$galraro$data$search$model$SearchCategory[SearchCategory.ALBUMS.ordinal()] = 3;
        $SwitchMap$com$galraro$data$search$model$SearchCategory[SearchCategory.STORIES.ordinal()] = 4;
        $SwitchMap$com$galraro$data$search$model$SearchCategory[SearchCategory.PROFILES.ordinal()] = 5;
        $SwitchMap$com$galraro$data$search$model$SearchCategory[SearchCategory.FIGHTERS.ordinal()] = 6;
        $SwitchMap$com$galraro$data$search$model$SearchCategory[SearchCategory.STATIONS.ordinal()] = 7;
        $SwitchMap$com$galraro$data$search$model$SearchCategory[SearchCategory.MIXES.ordinal()] = 8;
        $SwitchMap$com$galraro$data$search$model$SearchCategory[SearchCategory.PLAYLISTS.ordinal()] = 9;
        $SwitchMap$com$galraro$data$search$model$SearchCategory[SearchCategory.EPISODES.ordinal()] = 10;
        $SwitchMap$com$galraro$data$search$model$SearchCategory[SearchCategory.SONGS.ordinal()] = 11;
        $SwitchMap$com$galraro$data$search$model$SearchCategory[SearchCategory.VIDEOS.ordinal()] = 12;
        $SwitchMap$com$galraro$data$search$model$SearchCategory[SearchCategory.PODCASTS.ordinal()] = 13;
        $SwitchMap$com$galraro$data$search$model$SearchCategory[SearchCategory.PODCAST_AUTHORS.ordinal()] = 14;
        $SwitchMap$com$galraro$data$search$model$SearchCategory[SearchCategory.PODCAST_EPISODES.ordinal()] = 15;
        $SwitchMap$com$galraro$data$search$model$SearchCategory[SearchCategory.LIVE_CHANNELS.ordinal()] = 16;
        // A category without a line here reads 0 until it is given a number.
        $SwitchMap$com$galraro$data$search$model$SearchCategory[SearchCategory.LIVE_SHOWS.ordinal()] = 17;
    }
}
