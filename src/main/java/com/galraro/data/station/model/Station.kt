/*
 * Models a radio station that the backend sends as JSON and that screens pass around as a
 * Parcelable. It is also a PlayerSource that points at itself: the source fields start as copies
 * of id, coverImage and the type's constant name, sourceStation is this, and every other source
 * link is null. Only constructor properties are parcelled, so resetPlayerSource brings the source
 * fields back in line with the current id, type and cover and sets the offline flag.
 */
package com.galraro.data.station.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.player.PlayerSource
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.track.model.Track
import com.galraro.data.util.LocalisedString
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * A radio station: an endless stream of tracks picked by its [type] (a preset mix, an artist, a
 * tag or a user's taste). As a player source its sourceType is the StationType name.
 */
@Parcelize
data class Station(
        @SerializedName("StationId") override var id: Int,
        @SerializedName("StationType") var type: StationType,
        @SerializedName("Name") var name: List<LocalisedString>,
        @SerializedName("Description") var description: List<LocalisedString>,
        @SerializedName("CoverImage") var coverImage: List<LocalisedString>,
        @SerializedName("BannerImage") var bannerImage: List<LocalisedString>,
        @SerializedName("AlternateImage") var alternateImage: List<LocalisedString>?,
        @SerializedName("BannerUrl") var bannerURL: String?,
        @SerializedName("IsActive") var isActive: Boolean
) : Parcelable, Product, PlayerSource {

    /**
     * Parcelize writes only primary-constructor properties, so after unparcelling this and the
     * other body fields are rebuilt by their initializers. A changed source or isOffline does not
     * survive a parcel.
     */
    @IgnoredOnParcel
    override var sourceId: Int = id
    @IgnoredOnParcel
    override var sourceImage: List<LocalisedString> = coverImage
    @IgnoredOnParcel
    override var sourceType: String = type.name
    /**
     * Uses the constant name, not the backend value: SINGLE_ARTIST gives "SINGLE_ARTIST", while
     * its value is "SingleArtist".
     */
    @IgnoredOnParcel
    override var sourceAlbum: Album? = null
    @IgnoredOnParcel
    override var sourceArtist: Artist? = null
    /**
     * The station is its own source; this is a self-reference.
     */
    @IgnoredOnParcel
    override var sourceStation: Station? = this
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
     * Re-reads id, coverImage and type, because they are vars and the copies made at construction
     * do not follow later changes; only isOffline comes from the argument.
     */
    override fun resetPlayerSource(offline: Boolean) {
        sourceId = id
        sourceImage = coverImage
        sourceType = type.name
        sourceAlbum = null
        sourceArtist = null
        sourceStation = this
        sourcePlaylist = null
        sourcePodcast = null
        sourceTrack = null
        sourceEpisode = null
        isOffline = offline
    }

    /**
     * The kind of station; [value] is its backend name. The constant names equal the
     * MusicPlayerController.MetadataSourceType names.
     */
    enum class StationType(val value: String) {
        @SerializedName("Preset") PRESET("Preset"),
        @SerializedName("Artist") ARTIST("Artist"),
        @SerializedName("SingleArtist") SINGLE_ARTIST("SingleArtist"),
        @SerializedName("Tag") TAG("Tag"),
        @SerializedName("User") USER("User");

        companion object {
            /**
             * Case-sensitive match on value: "Tag" gives TAG, while "tag" or any unknown name
             * makes first throw NoSuchElementException.
             */
            fun fromString(value: String): StationType = values().first { it.value == value }
        }
    }
}
