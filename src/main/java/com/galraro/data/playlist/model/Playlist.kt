/*
 * Serves as a Gson-read, Parcelable playlist that also acts as its own PlayerSource: the source
 * fields start at the playlist's own id, cover image and PLAYLIST type and point back at itself.
 * The properties declared in the class body are outside the primary constructor, so equals,
 * hashCode, toString, copy and the generated parcel code all ignore them. A copy or an unparcelled
 * instance gets their initial values again, not the ones set on the original. A caller that
 * retargets the source at another product returns it to this playlist with resetPlayerSource.
 */
package com.galraro.data.playlist.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.player.PlayerSource
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.station.model.Station
import com.galraro.data.tag.model.TypedTag
import com.galraro.data.track.model.Track
import com.galraro.data.util.LocalisedString
import com.galraro.service.music.playback.MusicPlayerController.MetadataSourceType
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import java.util.Date

/**
 * A user's or editor's playlist of songs or (when [isVideo]) videos. [owner] is set by the app when
 * the current user created it.
 */
@Parcelize
data class Playlist(
        @SerializedName("PlaylistId") override var id: Int,
        @SerializedName("Name") var name: List<LocalisedString>,
        @SerializedName("Description") var description: List<LocalisedString>,
        @SerializedName("CreatorId") var creatorId: Int,
        @SerializedName("CreatorName") var creatorName: String?,
        @SerializedName("CreatorImage") var creatorImage: String?,
        @SerializedName("TrackCount") var trackCount: Int,
        @SerializedName("PublicTrackCount") var publicTrackCount: Int?,
        @SerializedName("Duration") var duration: Int,
        @SerializedName("CreateDate") var createDate: Date,
        @SerializedName("UpdateDate") var updateDate: Date,
        @SerializedName("Tracks") var trackIds: List<PlaylistTrack>,
        @SerializedName("CoverImage") var coverImage: List<LocalisedString>,
        @SerializedName("IsVideo") var isVideo: Boolean,
        @SerializedName("IsPublic") var isPublic: Boolean,
        @SerializedName("TypedTags") var typedTags: List<TypedTag>?
) : Parcelable, Product, PlayerSource {

    /**
     * Not parcelled, so it reads false after unparcelling or copy and must be set again by the
     * app.
     */
    @IgnoredOnParcel
    var owner: Boolean = false

    /**
     * Taken from id when the object is built; a later change to id is not reflected until
     * resetPlayerSource.
     */
    @IgnoredOnParcel
    override var sourceId: Int = id
    @IgnoredOnParcel
    override var sourceImage: List<LocalisedString> = coverImage
    @IgnoredOnParcel
    override var sourceType: String = MetadataSourceType.PLAYLIST.name
    @IgnoredOnParcel
    override var sourceAlbum: Album? = null
    @IgnoredOnParcel
    override var sourceArtist: Artist? = null
    @IgnoredOnParcel
    override var sourceStation: Station? = null
    /**
     * Refers to this instance; a copy points at the copy, not at the original.
     */
    @IgnoredOnParcel
    override var sourcePlaylist: Playlist? = this
    @IgnoredOnParcel
    override var sourcePodcast: Podcast? = null
    @IgnoredOnParcel
    override var sourceTrack: Track? = null
    @IgnoredOnParcel
    override var sourceEpisode: Episode? = null
    @IgnoredOnParcel
    override var isOffline: Boolean = false

    /**
     * Writes the same values as the initialisers, using the current id and coverImage; the default
     * for offline comes from the PlayerSource declaration, since an override cannot redeclare it.
     */
    override fun resetPlayerSource(offline: Boolean) {
        sourceId = id
        sourceImage = coverImage
        sourceType = MetadataSourceType.PLAYLIST.name
        sourceAlbum = null
        sourceArtist = null
        sourceStation = null
        sourcePlaylist = this
        sourcePodcast = null
        sourceTrack = null
        sourceEpisode = null
        isOffline = offline
    }
}
