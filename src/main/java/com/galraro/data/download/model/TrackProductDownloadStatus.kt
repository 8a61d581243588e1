package com.galraro.data.download.model

/**
 * The state of one track or episode download.
 */
enum class TrackProductDownloadStatus {
    DOWNLOADING,
    FINISHED,
    CANCELLED
}
