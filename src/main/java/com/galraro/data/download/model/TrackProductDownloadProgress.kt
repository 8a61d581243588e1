package com.galraro.data.download.model

/**
 * Download requests progress
 */
data class TrackProductDownloadProgress(val assetId: Int,
                                        val bytesRead: Long,
                                        val contentLength: Long,
                                        val status: TrackProductDownloadStatus)
