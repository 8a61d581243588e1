/*
 * Implements the search repository by combining the search, track, album, podcast, user and token
 * services. Album lookups fetch the album first and then load its primary release's tracks as
 * audio, so a track's album and the track's position in it arrive together. searchAll reads
 * feature switches from the app configuration, runs the query, and then fetches the current user
 * to pair the results with that user's country. Trending and recent-search calls go straight to
 * the search service.
 */
package app.adapter

import app.data.repository.AlbumRepository
import app.data.repository.AuthRepository
import app.data.repository.PodcastService
import app.data.repository.SearchService
import app.data.repository.TrackRepository
import app.data.repository.UserRepository
import app.search.SearchRepository
import com.galraro.application.config.AppConfig
import com.galraro.data.album.model.Album
import com.galraro.data.podcast.model.Episode
import com.galraro.data.search.model.RecentSearchResult
import com.galraro.data.search.model.SearchResults
import com.galraro.data.search.model.TrendingTermsSearchResult
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import io.reactivex.rxjava3.core.Single

class SearchFacade(
        private val searchRepository: SearchService,
        val userRepository: UserRepository,
        private val trackRepository: TrackRepository,
        private val podcastRepository: PodcastService,
        val albumRepository: AlbumRepository,
        private val authenticationTokenRepository: AuthRepository,
        private val configuration: AppConfig
) : SearchRepository {

    /**
     * False when there is no token or when its video play right is null.
     */
    override fun isAvailable(): Boolean =
        authenticationTokenRepository.getToken()?.hasVideoPlayRight ?: false

    /**
     * Tracks come from the album's primary release rather than from the requested id, and the
     * pairer attaches the fetched album to them.
     */
    override fun getAlbumWithTracks(albumId: Int): Single<Pair<Album, List<Track>>> =
            albumRepository.getAlbum(albumId)
                    .flatMap { album -> albumRepository.getAlbumTracks(album.primaryRelease.id, TrackRequestType.AUDIO).map(AlbumTracksPairer(album)) }

    override fun getTrack(trackId: Int): Single<Track> = trackRepository.get(trackId)

    override fun getAlbumTracksPosition(trackId: Int): Single<Triple<Album, List<Track>, Int>> {
        // The track's release id is used to fetch the album, whose primary release then supplies
        // the track list.
        return trackRepository.get(trackId)
                .flatMap { track -> albumRepository.getAlbum(track.releaseId) }
                .flatMap { album ->
                    albumRepository.getAlbumTracks(album.primaryRelease.id, TrackRequestType.AUDIO).map { tracks ->
                        // -1 when the track is not part of the album's primary release
                        val number = tracks.indexOfFirst { it.id == trackId }
                        Triple(album, tracks, number)
                    }
                }
    }

    override fun getTrendingTerms(count: Int): Single<List<TrendingTermsSearchResult>> = searchRepository.getTrendingTerms(count)

    override fun clearRecentSearches() {
        searchRepository.clearSearchHistory()
    }

    override fun getRecentSearches(): List<RecentSearchResult> = searchRepository.getRecentSearches()


    override fun getEpisode(episodeId: Int): Single<Episode> = podcastRepository.getEpisode(episodeId)

    override fun searchAll(query: String): Single<Pair<String, SearchResults>> {
        // Configuration flags are read once per call, so any change takes effect on the next
        // search.
        val locationEnabled = configuration.isLocationEnabled
        val nsfw = configuration.isNsfwEnabled
        // Album navigation needs both the app configuration and the user's settings to allow it
        val directPlayback: Boolean = configuration.isAlbumNavigationEnabled && (userRepository.settings?.allowAlbumNavigation ?: false)
        val nsfg = configuration.isNsfgEnabled
        val sharingEnabled = configuration.isSharingEnabled
        val downloadsEnabled = configuration.isDownloadsEnabled
        val offlineModeEnabled = configuration.isOfflineModeEnabled
        val likeEnabled = configuration.isOfflineModeEnabled
        val bookmarksEnabled = configuration.isOfflineModeEnabled
        val includeTokensEnabled = configuration.isIncludeTokensEnabled
        // The first flag after the query is always true and the one before the last is always
        // false. The user fetch starts only after the results arrive, and a failure in either step
        // fails the whole Single.
        return searchRepository.get(query, true, locationEnabled, nsfw, directPlayback, nsfg, directPlayback, sharingEnabled, downloadsEnabled, offlineModeEnabled, likeEnabled, bookmarksEnabled, false, includeTokensEnabled).flatMap { results ->
            userRepository.getCurrentUser().map(CountrySearchPairer(results))
        }
    }

    override fun addRecentSearch(term: String?) {
        searchRepository.saveSearchTerm(term)
    }
}
