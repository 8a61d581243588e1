/*
 * Search hit that carries one trending term string.
 */
package com.galraro.data.search.model

data class TrendingTermsSearchResult(
    val value: String
): SearchResult
