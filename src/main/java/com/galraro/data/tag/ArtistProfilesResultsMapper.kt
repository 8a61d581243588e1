/*
 * Unwraps a paged artist-profile response into its plain results list, discarding the paging
 * wrapper around it.
 */
package com.galraro.data.tag

import com.galraro.data.artist.model.response.ArtistProfile
import com.galraro.data.util.PagedResults

import io.reactivex.rxjava3.functions.Function

internal object ArtistProfilesResultsMapper : Function<PagedResults<ArtistProfile>, List<ArtistProfile>> {
    override fun apply(paged: PagedResults<ArtistProfile>): List<ArtistProfile> = paged.results
}
