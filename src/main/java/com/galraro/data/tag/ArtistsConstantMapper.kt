/*
 * Returns the artist list given at construction, whatever value it is applied to.
 */
package com.galraro.data.tag

import com.galraro.data.artist.model.Artist

import io.reactivex.rxjava3.functions.Function

internal class ArtistsConstantMapper(val items: List<Artist>) : Function<Any, List<Artist>> {
    override fun apply(p0: Any): List<Artist> = items
}
