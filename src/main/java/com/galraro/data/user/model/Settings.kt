package com.galraro.data.user.model

import com.google.gson.annotations.SerializedName
import com.galraro.data.api.SortOrder
import com.galraro.data.stream.model.StreamProvider

/**
 * The backend's settings for the user and app: what is allowed (album navigation, sync, offline),
 * the download, skip (skips a period, ms) and play limits, how long offline content lasts (ms) and
 * the support links.
 */
data class Settings(
        @SerializedName("AllowAlbumNavigation") val allowAlbumNavigation: Boolean,
        @SerializedName("AllowSync") val allowSync: Boolean,
        @SerializedName("AllowOffline") val allowOffline: Boolean,
        @SerializedName("DmcaEnabled") val dmcaEnabled: Boolean,
        @SerializedName("CarouselInterval") val carouselInterval: Int,
        @SerializedName("LimitDownloads") val limitDownloads: Boolean,
        @SerializedName("MaxDownloadLimit") val maxDownloadLimit: Int,
        @SerializedName("LimitSkips") val limitSkips: Boolean,
        @SerializedName("SkipLimit") val skipLimit: Int,
        @SerializedName("SkipLimitPeriod") val skipLimitPeriod: Long,
        @SerializedName("MonthlyPlayLimit") val monthlyPlayLimit: Int,
        @SerializedName("OfflineMaximumDuration") var offlineMaximumDuration: Long,
        @SerializedName("SuggestionsSortType") val suggestionsSortType: SortOrder?,
        @SerializedName("StreamProvider") val streamProvider: StreamProvider?,
        @SerializedName("SupportEmail") val supportEmail: String?,
        @SerializedName("FacebookUrl") val facebookUrl: String?,
        @SerializedName("TwitterUrl") val twitterUrl: String?,
        @SerializedName("InstagramUrl") val instagramUrl: String?,
        @SerializedName("YoutubeUrl") val youtubeUrl: String?,
        @SerializedName("InterstitialId") val interstitialId: String? = null
)
