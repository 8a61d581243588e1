/*
 * Wraps one plain string value as a SearchResult.
 */
package com.galraro.data.search.model

data class RecentSearchResult(val value: String) : SearchResult
