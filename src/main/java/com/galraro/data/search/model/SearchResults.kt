/*
 * Groups search hits by category, each list nullable, and derives two views from them.
 * filterRights builds a new SearchResults that reuses the same hit objects. It sets enable to
 * false in place on artist, album, song and video hits whose rights contain neither the user's
 * right nor "WW", and passes other categories through as they are. findTopResult walks the
 * category lists in a fixed order and keeps the single hit with the highest wilsonScore.
 */
package com.galraro.data.search.model

/**
 * A null list and an empty list behave the same in both methods: each is simply skipped.
 */
data class SearchResults(
    val stations: List<StationSearchResult>?,
    val artists: List<ArtistSearchResult>?,
    val profiles: List<ProfileSearchResult>?,
    val albums: List<AlbumSearchResult>?,
    val playlists: List<PlaylistSearchResult>?,
    val songs: List<SongSearchResult>?,
    val videos: List<VideoSearchResult>?,
    val podcasts: List<PodcastSearchResult>?,
    val episodes: List<EpisodeSearchResult>?,
    val authors: List<AuthorSearchResult>?,
    val liveChannels: List<LiveChannelSearchResult>?,
    val liveShows: List<LiveShowSearchResult>?

) {

    /**
     * With a null or empty userRight no hit is touched. The lambdas mutate and return the original
     * objects, so the receiver's hits are disabled as well. A hit that is already disabled is
     * never re-enabled here.
     */
    fun filterRights(userRight:String?):SearchResults{
        return SearchResults(
            stations = stations,
            artists = artists?.map { r ->
                if(userRight != null && userRight.isNotEmpty() &&  !r.rights.contains("WW") && !r.rights.contains(userRight)){
                    r.enable = false
                }
                r
            },
            profiles = profiles,
            albums = albums?.map { r ->
                if(userRight != null && userRight.isNotEmpty()  && !r.rights.contains("WW")  && !r.rights.contains(userRight)){
                    r.enable = false
                }

                r
            },
            playlists = playlists,
            songs = songs?.map { r ->
                if(userRight != null && userRight.isNotEmpty()  && !r.rights.contains("WW") && !r.rights.contains(userRight)){
                    r.enable = false
                }
                r
            },
            videos = videos?.map { r ->
                if(userRight != null && userRight.isNotEmpty()  && !r.rights.contains("WW") && !r.rights.contains(userRight)){
                    r.enable = false
                }
                r
            },
            podcasts = podcasts,
            episodes = episodes,
            authors = authors,
            liveChannels = liveChannels,
            liveShows = liveShows
        )
    }

    /**
     * Stations are scanned first and live shows last, and only a strictly higher score replaces
     * the current pick. A tie therefore keeps the earlier hit, so a station and a song both
     * scoring 0.8 yield the station. The enable flag is not checked, so disabled hits can still
     * win.
     */
    fun findTopResult(): SearchResult? {
        var result: SearchResult? = null
        // Starting below zero lets the first hit with a non-negative score win; a hit scoring -1
        // or lower, or NaN, can never be picked.
        var maxScore = -1f

        stations?.let {
            for (searchResult in it) {
                if (searchResult.wilsonScore > maxScore) {
                    result = searchResult
                    maxScore = searchResult.wilsonScore
                }
            }
        }

        artists?.let {
            for (searchResult in it) {
                if (searchResult.wilsonScore > maxScore) {
                    result = searchResult
                    maxScore = searchResult.wilsonScore
                }
            }
        }

        albums?.let {
            for (searchResult in it) {
                if (searchResult.wilsonScore > maxScore) {
                    result = searchResult
                    maxScore = searchResult.wilsonScore
                }
            }
        }

        playlists?.let {
            for (searchResult in it) {
                if (searchResult.wilsonScore > maxScore) {
                    result = searchResult
                    maxScore = searchResult.wilsonScore
                }
            }
        }

        songs?.let {
            for (searchResult in it) {
                if (searchResult.wilsonScore > maxScore) {
                    result = searchResult
                    maxScore = searchResult.wilsonScore
                }
            }
        }

        videos?.let {
            for (searchResult in it) {
                if (searchResult.wilsonScore > maxScore) {
                    result = searchResult
                    maxScore = searchResult.wilsonScore
                }
            }
        }

        podcasts?.let {
            for (searchResult in it) {
                if (searchResult.wilsonScore > maxScore) {
                    result = searchResult
                    maxScore = searchResult.wilsonScore
                }
            }
        }

        episodes?.let {
            for (searchResult in it) {
                if (searchResult.wilsonScore > maxScore) {
                    result = searchResult
                    maxScore = searchResult.wilsonScore
                }
            }
        }

        authors?.let {
            for (searchResult in it) {
                if (searchResult.wilsonScore > maxScore) {
                    result = searchResult
                    maxScore = searchResult.wilsonScore
                }
            }
        }

        liveChannels?.let {
            for (searchResult in it) {
                if (searchResult.wilsonScore > maxScore) {
                    result = searchResult
                    maxScore = searchResult.wilsonScore
                }
            }
        }

        liveShows?.let {
            for (searchResult in it) {
                if (searchResult.wilsonScore > maxScore) {
                    result = searchResult
                    maxScore = searchResult.wilsonScore
                }
            }
        }

        // Null when every list is null or empty, or when no score exceeds -1.
        return result
    }
}
