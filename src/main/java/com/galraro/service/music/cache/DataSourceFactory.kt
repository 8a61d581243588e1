/*
 * Contract for building a DataSource per media asset; implementations may return null.
 */
package com.galraro.service.music.cache

import com.google.android.exoplayer2.upstream.DataSource
import com.galraro.data.stream.model.MediaAsset

interface DataSourceFactory {
    fun createDataSource(mediaAsset: MediaAsset): DataSource?
}
