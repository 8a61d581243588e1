/*
 * Returns String URLs for tracks, albums, artists, playlists, podcasts, stations, episodes,
 * profiles and images as plain values, and downloads an image.
 */
package app.data.repository

import com.galraro.data.profile.model.Profile
import io.reactivex.rxjava3.core.Single

interface UrlResolver {

    fun getTrackUrl(trackId: Int): String

    fun getAlbumUrl(albumId: Int): String

    fun getArtistUrl(artistId: Int): String

    fun getPlaylistUrl(playlistId: Int): String

    fun getPodcastUrl(podcastId: Int): String

    fun getStationUrl(stationId: Int): String

    fun getEpisodeUrl(episodeId: Int): String

    /**
     * Takes a whole Profile, while the other URL members take an Int id or, for images, a String
     * contentKey.
     */
    fun getProfileUrl(profile: Profile): String

    fun getImageUrl(contentKey: String): String

    /**
     * The only member here that returns its result wrapped in a Single.
     */
    fun downloadImage(url: String): Single<String>
}
