package com.galraro.service.sync.model

/**
 * What a product sync does when a track fails to download: skip the track, skip the rest of the
 * product, or stop the whole sync.
 */
enum class ErrorStrategy {
    SKIP_TRACK,
    SKIP_PRODUCT,
    STOP_ALL
}
