/*
 * Returns the station list given at construction, ignoring whatever value it is applied to.
 */
package com.galraro.data.tag

import com.galraro.data.station.model.Station

import io.reactivex.rxjava3.functions.Function

internal class StationsConstantMapper(val items: List<Station>) : Function<Any, List<Station>> {
    override fun apply(p0: Any): List<Station> = items
}
