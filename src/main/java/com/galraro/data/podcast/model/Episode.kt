/*
 * Models a podcast episode whose server fields Gson fills through SerializedName keys, while
 * isDownloaded, isCached and isPlayed carry no serialized name. It serves as a TrackProduct for
 * display and as a PlayerSource whose source fields point back at the episode itself until other
 * code reassigns them. The Parcel constructor must read values in the same sequence writeToParcel
 * writes them, including a length-prefixed author list. Any new field must therefore go into both
 * at the same position.
 */
package com.galraro.data.podcast.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.product.model.TrackProduct
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import com.galraro.data.util.LocalisedString
import com.galraro.service.music.playback.MusicPlayerController.MetadataSourceType
import io.deedo.deedomusic.R
import java.util.Date
import com.galraro.data.player.PlayerSource

data class Episode(
    @SerializedName("PodcastEpisodeId")
    override var id: Int,
    @SerializedName("PodcastChannelId")
    var podcastId: Int,
    @SerializedName("Title")
    override var name: String,
    @SerializedName("Description")
    var description: String,
    @SerializedName("Duration")
    override var duration: Long,
    @SerializedName("Series")
    var series: Int,
    @SerializedName("EpisodeNumber")
    var episideNumber: Int,
    @SerializedName("IsExplicit")
    override var isExplicit: Boolean,
    @SerializedName("ReleaseDate")
    val releaseDate: Date?,
    @SerializedName("Image")
    override var image: String,
    @SerializedName("Authors")
    var authors: List<AuthorInfo>,
    var isDownloaded: Boolean,
    var isCached: Boolean,
    var isPlayed: Boolean): Parcelable, TrackProduct, PlayerSource {
    override var playerSource: PlayerSource? = null
    override var isOffline: Boolean = false
    /**
     * Copied from the id passed to the constructor; later changes to id do not reach it, so
     * resetPlayerSource copies it again.
     */
    override var sourceId: Int = id
    /**
     * Wraps the single image string in a one-element list tagged with the locale "en".
     */
    override var sourceImage: List<LocalisedString> = listOf(LocalisedString("en", image))
    override var sourceType: String = MetadataSourceType.EPISODE.name
    override var sourceAlbum: Album? = null
    override var sourceArtist: Artist? = null
    override var sourceStation: Station? = null
    override var sourcePlaylist: Playlist? = null
    override var sourcePodcast: Podcast? = null
    override var sourceTrack: Track? = null
    /**
     * Self-reference, so by default the episode is its own source episode.
     */
    override var sourceEpisode: Episode? = this

    /**
     * Reads in the order writeToParcel writes; booleans arrive as ints where any non-zero value
     * means true, and releaseDate may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readSerializable() as Date?,
        parcel.readString()!!,
        mutableListOf<AuthorInfo>().apply {
            // The count written by writeToParcel sets how many AuthorInfo records follow; for
            // example, a count of 2 reads two id, name and role triples.
            repeat(parcel.readInt()) {
                add(AuthorInfo.createFromParcel(parcel))
            }
        },
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0) {
    }

    /**
     * This order defines the layout the Parcel constructor expects; flags is not used, and nested
     * authors are written with flags 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(podcastId)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeLong(duration)
        parcel.writeInt(series)
        parcel.writeInt(episideNumber)
        parcel.writeInt(if (isExplicit) 1 else 0)
        // Written as Serializable so that a null release date is read back as null.
        parcel.writeSerializable(releaseDate)
        parcel.writeString(image)
        // Length prefix for the author list, consumed by the repeat loop in the Parcel
        // constructor.
        parcel.writeInt(authors.size)
        authors.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(if (isDownloaded) 1 else 0)
        parcel.writeInt(if (isCached) 1 else 0)
        parcel.writeInt(if (isPlayed) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Falls back to a localized label when there are no authors; for example, authors named A and
     * B give "A,B".
     */
    fun getAuthorString(context: Context): String {
        return if (authors.isNotEmpty()) authorString else context.getString(R.string.various_authors_label)
    }

    /**
     * Joins author names with a bare comma and no space; an empty list yields an empty string.
     */
    val authorString: String get() {
        return authors.joinToString(separator = ",") { it.name }
    }

    /**
     * The super<TrackProduct> qualifier selects TrackProduct's implementation when more than one
     * supertype could supply this member.
     */
    override fun getDisplayName(context: Context): String {
        return super<TrackProduct>.getDisplayName(context)
    }

    override fun getCreatorString(context: Context): String {
        return super<TrackProduct>.getCreatorString(context)
    }

    /**
     * Makes the episode its own player source.
     */
    fun assignPlayerSource() {
        // Resetting first clears any album, playlist or other source left from earlier use. It is
        // called without an argument, so isOffline takes the default declared by PlayerSource.
        resetPlayerSource()
        playerSource = this
    }

    /**
     * Restores every source field to the episode's own values and re-reads id and image so that
     * later edits to them are picked up.
     */
    override fun resetPlayerSource(isOffline: Boolean) {
        sourceId = id
        sourceImage = listOf(LocalisedString("en", image))
        sourceType = MetadataSourceType.EPISODE.name
        sourceAlbum = null
        sourceArtist = null
        sourceStation = null
        sourcePlaylist = null
        sourcePodcast = null
        sourceTrack = null
        sourceEpisode = this
        this.isOffline = isOffline
    }

    /**
     * Android uses this creator to unmarshal episodes; newArray returns an array filled with nulls
     * for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<Episode> {
        override fun createFromParcel(parcel: Parcel): Episode {
            return Episode(parcel)
        }

        override fun newArray(size: Int): Array<Episode?> {
            return arrayOfNulls(size)
        }
    }
}
