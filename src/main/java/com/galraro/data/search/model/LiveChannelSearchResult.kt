/*
 * Holds one live channel hit from search results, keyed by a string guid, with its name and image
 * each given as a list of localised variants.
 */
package com.galraro.data.search.model

import com.galraro.data.util.LocalisedString

data class LiveChannelSearchResult(
        val guid: String,
        val name: List<LocalisedString>,
        val image: List<LocalisedString>,
        val wilsonScore: Float,
        val rights: String,
        val isExplicit: Boolean,
        var enable: Boolean = true
) : SearchResult
