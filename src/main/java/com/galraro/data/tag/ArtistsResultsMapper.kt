/*
 * Unwraps a paged artist response into its plain results list, discarding the paging wrapper.
 */
package com.galraro.data.tag

import com.galraro.data.artist.model.Artist
import com.galraro.data.util.PagedResults

import io.reactivex.rxjava3.functions.Function

internal object ArtistsResultsMapper : Function<PagedResults<Artist>, List<Artist>> {
    override fun apply(paged: PagedResults<Artist>): List<Artist> = paged.results
}
