/*
 * Unwraps a paged podcast response into its plain results list, discarding the paging wrapper.
 */
package com.galraro.data.tag

import com.galraro.data.podcast.model.Podcast
import com.galraro.data.util.PagedResults

import io.reactivex.rxjava3.functions.Function

internal object PodcastsResultsMapper : Function<PagedResults<Podcast>, List<Podcast>> {
    override fun apply(paged: PagedResults<Podcast>): List<Podcast> = paged.results
}
