package com.galraro.data.album.model

import android.content.Context
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galraro.data.artist.model.ArtistInfo
import com.galraro.data.product.model.Product
import io.deedo.deedomusic.R
import kotlinx.android.parcel.Parcelize
import java.util.Calendar
import java.util.Date

/**
 * One release of an album, with its tracks in order ([trackIds]) split into [volumes].
 */
@Parcelize
data class Release(
        @SerializedName("ReleaseId") override var id: Int,
        @SerializedName("AlbumId") var albumId: Int,
        @SerializedName("Artists") var artists: List<ArtistInfo>,
        @SerializedName("Name") var name: String,
        @SerializedName("IsExplicit") var isExplicit: Boolean,
        @SerializedName("NumberOfVolumes") var numberOfVolumes: Int,
        @SerializedName("TrackIds") var trackIds: List<Int>,
        @SerializedName("Duration") var duration: Int,
        @SerializedName("Volumes") var volumes: List<Volume>,
        @SerializedName("Image") var image: String,
        @SerializedName("WebPath") var webPath: String?,
        @SerializedName("Copyright") var copyRight: String?,
        @SerializedName("Label") var label: Label,
        @SerializedName("OriginalReleaseDate") var originalReleaseDate: Date?,
        @SerializedName("PhysicalReleaseDate") var physicalReleaseDate: Date?,
        @SerializedName("DigitalReleaseDate") var digitalReleaseDate: Date?,
        @SerializedName("SaleAvailabilityDateTime") var saleAvailabilityDateTime: Date?,
        @SerializedName("StreamAvailabilityDateTime") var streamAvailabilityDateTime: Date?,
        @SerializedName("AllowDownload") var allowDownload: Boolean,
        @SerializedName("AllowStream") var allowStream: Boolean
) : Parcelable, Product {

    /**
     * The year of the original release, else of the digital release; null when neither is known.
     */
    fun releaseYear(): Int? = (originalReleaseDate ?: digitalReleaseDate)?.let { date ->
        Calendar.getInstance().apply { time = date }.get(Calendar.YEAR)
    }

    /**
     * The artists' display names joined by commas, or the various-artists title when there are none.
     */
    fun getArtistString(context: Context): String = if (artists.isNotEmpty()) {
        artists.joinToString(",") { it.getDisplayName(context) }
    } else {
        context.getString(R.string.various_artists_title)
    }
}
