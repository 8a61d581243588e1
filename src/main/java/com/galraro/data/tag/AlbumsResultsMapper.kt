/*
 * Unwraps a paged album response into its plain results list, discarding the paging wrapper.
 */
package com.galraro.data.tag

import com.galraro.data.album.model.Album
import com.galraro.data.util.PagedResults

import io.reactivex.rxjava3.functions.Function

internal object AlbumsResultsMapper : Function<PagedResults<Album>, List<Album>> {
    override fun apply(paged: PagedResults<Album>): List<Album> = paged.results
}
