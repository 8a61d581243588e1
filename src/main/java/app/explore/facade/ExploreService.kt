/*
 * Declares the reads a content page and its shelves make: single albums and playlists by id, pages
 * of albums, artists, playlists, stations, podcasts and releases by tag or id, the page content
 * itself and a share link. Every member except canPlayVideo returns an RxJava Single, so each call
 * delivers one value or one error to its subscriber, while canPlayVideo answers synchronously. The
 * paged calls end in the same offset and limit pair, so a shelf can page through any of them in
 * the same way.
 */
package app.explore.facade

import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.artist.model.Artist
import com.galraro.data.dailymotion.model.DmPlaylist
import com.galraro.data.page.model.Content
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.profile.model.Profile
import com.galraro.data.station.model.Station
import com.galraro.data.tag.model.Tag
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single

/**
 * What a content page and its shelves need from the data layer (implemented by
 * app.adapter.ExploreDataSource). Paged calls take a 1-based item offset and a limit.
 */
interface ExploreService {
    /**
     * Both overloads return the album together with its tracks, so a caller starting from an id
     * also gets the loaded Album.
     */
    fun getAlbumTracks(album: Album): Single<Pair<Album, List<Track>>>
    fun getAlbumTracks(albumId: Int): Single<Pair<Album, List<Track>>>
    fun canPlayVideo(): Boolean
    fun getPlaylistTracks(playlistId: Int, offset: Int, limit: Int): Single<List<Track>>
    fun getRelatedArtists(artistId: Int, offset: Int, limit: Int): Single<List<Artist>>
    fun getPlaylist(playlistId: Int): Single<Playlist>
    fun getAlbumsByTag(name: String, offset: Int, limit: Int): Single<List<Album>>
    fun getAlbumsPage(offset: Int, limit: Int): Single<List<Album>>
    fun getAlbum(albumId: Int): Single<Album>
    fun getTopArtists(offset: Int, limit: Int): Single<List<Artist>>
    fun getReleasePage(id: Int, offset: Int, limit: Int): Single<List<Release>>
    fun getPodcastsByTag(name: String, offset: Int, limit: Int): Single<List<Podcast>>
    fun getPlaylistsByTag(name: String, offset: Int, limit: Int): Single<List<Playlist>>
    fun getNewArtists(offset: Int, limit: Int): Single<List<Artist>>
    fun getStationsByTag(name: String, offset: Int, limit: Int): Single<List<Station>>
    fun getArtistsByTag(name: String, offset: Int, limit: Int): Single<List<Artist>>
    /**
     * Unlike the other tag queries, this one takes no offset or limit.
     */
    fun getProfilesByTag(name: String): Single<List<Profile>>
    fun getStationsPage(id: Int, offset: Int, limit: Int): Single<List<Station>>
    fun getAlbums(offset: Int, limit: Int): Single<List<Album>>
    fun getPlaylistsPage(offset: Int, limit: Int): Single<List<Playlist>>
    fun getAlbumsByTimeOfDay(name: String, offset: Int, limit: Int): Single<List<Album>>
    fun getPodcasts(id: Int, offset: Int, limit: Int): Single<List<Podcast>>
    fun getStations(offset: Int, limit: Int): Single<List<Station>>
    /**
     * Takes the tag names as one String rather than a list.
     */
    fun getTagsByNames(tagNames: String): Single<List<Tag>>
    fun getAllStations(): Single<List<Station>>
    fun getContent(key: String): Single<Content>
    fun getDmPlaylists(offset: Int, limit: Int): Single<List<DmPlaylist>>
    fun getShareLink(contentKey: String): Single<String>
}
