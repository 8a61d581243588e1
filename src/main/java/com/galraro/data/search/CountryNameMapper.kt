/*
 * Extracts the country from an ElasticRight search source as a CharSequence, throwing
 * NullPointerException when country is null.
 */
package com.galraro.data.search

import com.galraro.data.search.model.response.ElasticSearchResult

object CountryNameMapper : (ElasticSearchResult.Results.Hits.Hit.Source.ElasticRight) -> CharSequence {
    override fun invoke(it: ElasticSearchResult.Results.Hits.Hit.Source.ElasticRight) = it.country!!
}
