/*
 * Describes an album from the metadata API and also lets the player start from it as a
 * PlayerSource. The PlayerSource fields are left out of the parcel, so an Album recreated from a
 * parcel gets them from their initialisers again. resetPlayerSource writes the same album-shaped
 * values back, with only the offline flag chosen by the caller.
 */
package com.galraro.data.album.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galraro.data.artist.model.Artist
import com.galraro.data.artist.model.ArtistInfo
import com.galraro.data.player.PlayerSource
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import com.galraro.data.util.LocalisedString
import com.galraro.service.music.playback.MusicPlayerController.MetadataSourceType
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * An album: its primary release carries the tracks, image and dates; [releaseIds] lists all its
 * releases.
 */
@Parcelize
data class Album(
        @SerializedName("AlbumId") override var id: Int,
        @SerializedName("Name") var name: String,
        @SerializedName("Artists") var artists: List<ArtistInfo>,
        @SerializedName("PrimaryRelease") var primaryRelease: Release,
        @SerializedName("ReleaseIds") var releaseIds: List<Int>
) : Parcelable, Product, PlayerSource {

    @IgnoredOnParcel
    override var sourceId: Int = id
    /**
     * Built from the primary release's image when the album is constructed and tagged as "en";
     * replacing primaryRelease later does not update it until resetPlayerSource runs.
     */
    @IgnoredOnParcel
    override var sourceImage: List<LocalisedString> = listOf(LocalisedString("en", primaryRelease.image))
    @IgnoredOnParcel
    override var sourceType: String = MetadataSourceType.ALBUM.name
    /**
     * A self-reference: the album is its own source album.
     */
    @IgnoredOnParcel
    override var sourceAlbum: Album? = this
    @IgnoredOnParcel
    override var sourceArtist: Artist? = null
    @IgnoredOnParcel
    override var sourceStation: Station? = null
    @IgnoredOnParcel
    override var sourcePlaylist: Playlist? = null
    @IgnoredOnParcel
    override var sourcePodcast: Podcast? = null
    @IgnoredOnParcel
    override var sourceTrack: Track? = null
    @IgnoredOnParcel
    override var sourceEpisode: Episode? = null
    @IgnoredOnParcel
    override var isOffline: Boolean = false

    /**
     * Undoes whatever another source type wrote by restoring every source field to its album
     * default. sourceImage is rebuilt from the current primaryRelease, and isOffline comes from
     * the argument.
     */
    override fun resetPlayerSource(offline: Boolean) {
        sourceId = id
        sourceImage = listOf(LocalisedString("en", primaryRelease.image))
        sourceType = MetadataSourceType.ALBUM.name
        sourceAlbum = this
        sourceArtist = null
        sourceStation = null
        sourcePlaylist = null
        sourcePodcast = null
        sourceTrack = null
        sourceEpisode = null
        isOffline = offline
    }
}
