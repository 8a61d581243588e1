/*
 * Models an artist read by Gson from keys such as ArtistId that can also serve as a playback
 * source and a product. Its player-source fields start out pointing at the artist itself with the
 * shuffle type, and resetPlayerSource puts back exactly those defaults, taking only the offline
 * flag from the caller. writeToParcel writes id, name and image, then flagged translations and
 * flagged content. Creator must read them back in that same order, so a change on one side has to
 * be mirrored on the other.
 */
package com.galraro.data.artist.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.album.model.Album
import com.galraro.data.page.model.Content
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import com.galraro.data.util.LocalisedString
import com.galraro.service.music.playback.MusicPlayerController.MetadataSourceType
import com.galraro.data.player.PlayerSource

data class Artist(
        @SerializedName("ArtistId") override var id: Int,
        @SerializedName("Name") var name: String,
        @SerializedName("Image") var image: String?,
        @SerializedName("Translations") var translations: List<LocalisedString>?,
        @SerializedName("Content") var content: Content?
) : Parcelable, PlayerSource, Product {

    override var sourceId: Int = id
    /**
     * Only the single image is exposed, wrapped as one entry tagged with the en locale.
     */
    override var sourceImage: List<LocalisedString> = listOf(LocalisedString("en", image))
    override var sourceType = MetadataSourceType.ARTIST_SHUFFLE.name
    override var sourceAlbum: Album? = null
    /**
     * Points back at this instance, matching the value resetPlayerSource restores.
     */
    override var sourceArtist: Artist? = this
    override var sourceStation: Station? = null
    override var sourcePlaylist: Playlist? = null
    override var sourcePodcast: Podcast? = null
    override var sourceTrack: Track? = null
    override var sourceEpisode: Episode? = null
    override var isOffline: Boolean = false

    /**
     * Uses the translation that valueForSystemLanguage picks for the context, and falls back to
     * name when translations is null or that lookup yields null.
     */
    fun getDisplayName(context: Context): String {
        return translations?.valueForSystemLanguage(context) ?: name
    }

    /**
     * Brings the defaults back after the source fields were pointed at other items, so the artist
     * plays as an artist shuffle again. The offline flag is the only input.
     */
    override fun resetPlayerSource(offline: Boolean) {
        sourceId = id
        sourceImage = listOf(LocalisedString("en", image))
        sourceType = MetadataSourceType.ARTIST_SHUFFLE.name
        sourceAlbum = null
        sourceArtist = this
        sourceStation = null
        sourcePlaylist = null
        sourceTrack = null
        sourceEpisode = null
        sourcePodcast = null
        isOffline = offline
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(image)

        // Presence flag, then the item count followed by each item
        val translationList = translations
        // A leading 0 marks null, so the reader can return null rather than an empty list. For
        // example, two translations write 1, then 2, then both items.
        if (translationList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(translationList.size)
            for (translation in translationList) {
                translation.writeToParcel(parcel, 0)
            }
        }

        // Uses the same flag scheme for content, which matches the last read in createFromParcel.
        if (content == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            content?.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Artist> {
        override fun createFromParcel(parcel: Parcel): Artist {
            // Arguments are evaluated left to right, and that is what lines the reads up with the
            // write order.
            return Artist(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        var count = parcel.readInt()
                        val tIncludes = ArrayList<LocalisedString>(count)
                        // Counts down from the written size, reading one LocalisedString per step.
                        // A count of 0 gives an empty list.
                        while (count != 0) {
                            tIncludes.add(LocalisedString.CREATOR.createFromParcel(parcel))
                            count--
                        }
                        tIncludes
                    } else null,
                    if (parcel.readInt() != 0) Content.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<Artist?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Artist> = Creator()
    }

}
