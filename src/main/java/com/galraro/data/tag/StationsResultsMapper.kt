/*
 * Unwraps a paged station response into its plain results list, discarding the paging wrapper.
 */
package com.galraro.data.tag

import com.galraro.data.station.model.Station
import com.galraro.data.util.PagedResults

import io.reactivex.rxjava3.functions.Function

internal object StationsResultsMapper : Function<PagedResults<Station>, List<Station>> {
    override fun apply(paged: PagedResults<Station>): List<Station> = paged.results
}
