package app.users.facade

import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.feed.model.FeedItem
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.profile.model.Profile
import com.galraro.data.station.model.Stakkar
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single as x

/**
 * Each getter fetches one item by numeric id; feed items come either by an optional type id or by
 * a raw name string.
 */
interface ContentFacade {

    fun isAvailable(): x<Boolean>

    fun getFeedItems(typeId: Int?): x<List<FeedItem>>

    fun getFeedByName(rawName: String): x<List<FeedItem>>

    fun getTrack(id: Int): x<Track>

    fun getPlaylist(id: Int): x<Playlist>

    fun getAlbum(id: Int): x<Album>

    fun getArtist(id: Int): x<Artist>

    fun getStation(id: Int): x<Station>

    fun getStakkar(id: Int): x<Stakkar>

    fun getProfile(id: Int): x<Profile>
}
