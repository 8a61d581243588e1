/*
 * Returns the album list given at construction, ignoring the value it is applied to.
 */
package com.galraro.data.tag

import com.galraro.data.album.model.Album

import io.reactivex.rxjava3.functions.Function

internal class AlbumGroupConstantMapper(val items: List<Album>) : Function<Any, List<Album>> {
    override fun apply(p0: Any): List<Album> = items
}
