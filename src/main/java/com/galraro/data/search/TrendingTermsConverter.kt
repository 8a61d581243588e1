/*
 * Wraps each trending search term string in a TrendingTermsSearchResult, as an RxJava Function.
 */
package com.galraro.data.search

import com.galraro.data.search.model.TrendingTermsSearchResult
import io.reactivex.rxjava3.functions.Function

object TrendingTermsConverter : Function<List<String>, List<TrendingTermsSearchResult>> {

    /**
     * Keeps the input's order and size, so an empty list gives an empty list.
     */
    override fun apply(input: List<String>): List<TrendingTermsSearchResult> =
            input.map { TrendingTermsSearchResult(it) }
}
