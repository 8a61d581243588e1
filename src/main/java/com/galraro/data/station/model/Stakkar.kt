package com.galraro.data.station.model

import android.support.v4.media.MediaMetadataCompat
import com.google.gson.annotations.SerializedName
import com.galraro.common.util.albumArtUri
import com.galraro.common.util.artUri
import com.galraro.common.util.artist
import com.galraro.common.util.clickUri
import com.galraro.common.util.hideDialog
import com.galraro.common.util.mediaType
import com.galraro.common.util.trackProductId
import com.galraro.data.util.LocalisedString
import com.galraro.service.music.playback.MusicPlayerController.MetadataSourceType

/**
 * A sponsored audio or video spot a station plays between tracks, with its publisher and a banner
 * that links to [bannerUrl].
 */
data class Stakkar(
        @SerializedName("StakkarId") val id: Int,
        @SerializedName("MediaType") val type: MediaType,
        @SerializedName("PublisherName") val publisherName: String?,
        @SerializedName("PublisherImage") val publisherImage: String?,
        @SerializedName("BannerImage") val bannerImage: List<LocalisedString>?,
        @SerializedName("BannerUrl") val bannerUrl: String?,
        @SerializedName("HideDialog") val hideDialog: Boolean
) {

    enum class MediaType {
        @SerializedName("Video") VIDEO,
        @SerializedName("Audio") AUDIO
    }

    companion object {
        /**
         * Rebuilds the stakkar from the session metadata the player sends for it: the media id ends
         * with the stakkar id, the subtitle is the publisher, the primary image the banner and the
         * secondary image the publisher image.
         */
        fun fromMediaMetadata(metadata: MediaMetadataCompat): Stakkar = Stakkar(
                metadata.trackProductId,
                if (metadata.mediaType == MetadataSourceType.VIDEO_STAKKAR) MediaType.VIDEO else MediaType.AUDIO,
                metadata.artist,
                metadata.albumArtUri,
                metadata.artUri?.let { listOf(LocalisedString("en", it)) },
                metadata.clickUri,
                metadata.hideDialog
        )
    }
}
