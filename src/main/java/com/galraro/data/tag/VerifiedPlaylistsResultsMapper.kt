/*
 * Unwraps a paged verified-playlist response into its plain results list, discarding the paging
 * wrapper.
 */
package com.galraro.data.tag

import com.galraro.data.playlist.model.Playlist
import com.galraro.data.util.PagedResults

import io.reactivex.rxjava3.functions.Function

internal object VerifiedPlaylistsResultsMapper : Function<PagedResults<Playlist>, List<Playlist>> {
    override fun apply(paged: PagedResults<Playlist>): List<Playlist> = paged.results
}
