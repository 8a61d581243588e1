/*
 * Declares an availability check, feed lookups by optional type id or by raw name, and lookups of
 * single tracks, playlists, albums, artists, stations, Stakkar entries and profiles by integer id,
 * each as an RxJava Single that emits one value or an error.
 */
package app.users.facade

import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.feed.model.FeedItem
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.profile.model.Profile
import com.galraro.data.station.model.Stakkar
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single

interface ContentFacade {

    fun isAvailable(): Single<Boolean>

    fun getFeedItems(typeId: Int?): Single<List<FeedItem>>

    fun getFeedByName(rawName: String): Single<List<FeedItem>>

    fun getTrack(id: Int): Single<Track>

    fun getPlaylist(id: Int): Single<Playlist>

    fun getAlbum(id: Int): Single<Album>

    fun getArtist(id: Int): Single<Artist>

    fun getStation(id: Int): Single<Station>

    fun getStakkar(id: Int): Single<Stakkar>

    fun getProfile(id: Int): Single<Profile>
}
