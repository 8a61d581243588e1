/*
 * Carries one live-show search hit as a data class implementing SearchResult; only enable is
 * mutable, and it defaults to true.
 */
package com.galraro.data.search.model

import com.galraro.data.util.LocalisedString

data class LiveShowSearchResult(
    val guid: String,
    val parentId: String?,
    val name: List<LocalisedString>,
    val image: List<LocalisedString>,
    val wilsonScore: Float,
    val rights: String,
    val isExplicit: Boolean,
    var enable: Boolean = true
) : SearchResult
