package com.galraro.data.player

import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import com.galraro.data.util.LocalisedString

/**
 * What the player plays from: an album, artist, station, playlist, podcast, track or episode.
 * [sourceType] holds a MusicPlayerController.MetadataSourceType name (a station gives its
 * StationType name); exactly the matching source* field points back at the product.
 */
interface PlayerSource {
    var sourceId: Int
    var sourceImage: List<LocalisedString>
    var sourceType: String
    var sourceAlbum: Album?
    var sourceArtist: Artist?
    var sourceStation: Station?
    var sourcePlaylist: Playlist?
    var sourcePodcast: Podcast?
    var sourceTrack: Track?
    var sourceEpisode: Episode?
    var isOffline: Boolean

    /**
     * Restores the source fields to the product's own values and sets [isOffline].
     */
    fun resetPlayerSource(offline: Boolean = false)
}
