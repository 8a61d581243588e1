/*
 * Builds two ordinal-indexed int tables for product list types in one static block. The first
 * gives all 41 listed types case numbers 1 to 41, from FAV_STATIONS to UNSUPPORTED. The second
 * gives only nine station and artist types the numbers 1 to 9. Those nine types are kept in locals
 * while the first table is filled, so the second table can reuse them. Any type not set in a table
 * reads 0 there.
 */
package app.productlist.mapping;

import com.galraro.data.productlist.model.ProductListType;

// Ordinal lookup tables for switches over ProductListType.
public final class ProductListSwitchMap {
    /**
     * Allocated at declaration and sized to the full enum, so every ordinal is in range.
     */
    public static final int[] $SwitchMap$com$galraro$data$productlist$model$ProductListType = new int[ProductListType.values().length];
    /**
     * Declared final without a value; the static block must assign it exactly once, and it does so
     * after the first table is filled.
     */
    public static final int[] $SwitchMap$com$galraro$data$productlist$model$ProductListType$;

    static {
        // Numbers run in groups: FAV_ types 1 to 7, MY_PLAYLISTS 8, TAGGED_ 9 to 14, TRENDING_ 15
        // to 18, USER_ 19 to 22, then suggested, recommended and new releases 23 to 25.
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.FAV_STATIONS.ordinal()] = 1;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.FOLLOWED_ARTISTS.ordinal()] = 2;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.FAV_ALBUMS.ordinal()] = 3;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.FAV_PLAYLISTS.ordinal()] = 4;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.FAV_SONGS.ordinal()] = 5;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.FAV_VIDEOS.ordinal()] = 6;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.FAV_PODCAST.ordinal()] = 7;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.MY_PLAYLISTS.ordinal()] = 8;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.TAGGED_STATIONS.ordinal()] = 9;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.TAGGED_ARTISTS.ordinal()] = 10;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.TAGGED_ALBUMS.ordinal()] = 11;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.TAGGED_PLAYLISTS.ordinal()] = 12;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.TAGGED_PODCASTS.ordinal()] = 13;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.TAGGED_USERS.ordinal()] = 14;
        // Held in a local because the second table also needs it; it gets 15 here and 1 there.
        ProductListType trendingStations = ProductListType.TRENDING_STATIONS;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[trendingStations.ordinal()] = 15;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.TRENDING_ARTISTS.ordinal()] = 16;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.TRENDING_ALBUMS.ordinal()] = 17;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.TRENDING_PLAYLISTS.ordinal()] = 18;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.USER_STATIONS.ordinal()] = 19;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.USER_ARTISTS.ordinal()] = 20;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.USER_ALBUMS.ordinal()] = 21;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.USER_PODCASTS.ordinal()] = 22;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.SUGGESTED_STATIONS.ordinal()] = 23;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.RECOMMENDED_ARTISTS.ordinal()] = 24;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.NEW_RELEASES.ordinal()] = 25;
        // The next locals follow the same pattern: DISCOVER_BYTAG is 26 here and 2 in the second
        // table, STATION_FEATURE_ARTIST is 27 and 3, and STATION_SIMILAR is 28 and 4.
        ProductListType discoverByTag = ProductListType.DISCOVER_BYTAG;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[discoverByTag.ordinal()] = 26;
        ProductListType stationFeatureArtist = ProductListType.STATION_FEATURE_ARTIST;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[stationFeatureArtist.ordinal()] = 27;
        ProductListType stationSimilar = ProductListType.STATION_SIMILAR;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[stationSimilar.ordinal()] = 28;
        // ARTIST_VIDEO and ARTIST_ALBUM go only into this table, so they read 0 in the second.
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.ARTIST_VIDEO.ordinal()] = 29;
        // Traced for ARTIST_STATION: its ordinal slot gets 30 here and 5 in the second table.
        // Every artist type from here to ARTIST_LATEST except ARTIST_ALBUM is cached the same way.
        ProductListType artistStation = ProductListType.ARTIST_STATION;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[artistStation.ordinal()] = 30;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.ARTIST_ALBUM.ordinal()] = 31;
        ProductListType artistAppearOn = ProductListType.ARTIST_APPEAR_ON;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[artistAppearOn.ordinal()] = 32;
        ProductListType artistSimilar = ProductListType.ARTIST_SIMILAR;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[artistSimilar.ordinal()] = 33;
        ProductListType artistTracks = ProductListType.ARTIST_TRACKS;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[artistTracks.ordinal()] = 34;
        ProductListType artistLatest = ProductListType.ARTIST_LATEST;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[artistLatest.ordinal()] = 35;
        // The remaining five types and UNSUPPORTED take 36 to 41 and have no entry in the second
        // table.
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.AUTHOR_PODCAST.ordinal()] = 36;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.AUTHOR_EPISODE.ordinal()] = 37;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.ALBUM_MORE_FROM_ARTIST.ordinal()] = 38;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.DAILY_MOTION_PLAYLIST.ordinal()] = 39;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.DAILY_MOTION_VIDEO.ordinal()] = 40;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.UNSUPPORTED.ordinal()] = 41;
        // Created only after the first table is filled and before any write to it, since the slots
        // below index into it; its length matches the first table.
        $SwitchMap$com$galraro$data$productlist$model$ProductListType$ = new int[ProductListType.values().length];
        // Numbers follow the order of caching, not the first table's numbers: the types holding
        // 15, 26, 27, 28, 30, 32, 33, 34 and 35 there become 1 to 9 here. For example,
        // ARTIST_SIMILAR reads 33 in the first table and 7 here, while FAV_SONGS reads 5 there and
        // 0 here.
        $SwitchMap$com$galraro$data$productlist$model$ProductListType$[trendingStations.ordinal()] = 1;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType$[discoverByTag.ordinal()] = 2;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType$[stationFeatureArtist.ordinal()] = 3;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType$[stationSimilar.ordinal()] = 4;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType$[artistStation.ordinal()] = 5;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType$[artistAppearOn.ordinal()] = 6;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType$[artistSimilar.ordinal()] = 7;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType$[artistTracks.ordinal()] = 8;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType$[artistLatest.ordinal()] = 9;
    }
}
