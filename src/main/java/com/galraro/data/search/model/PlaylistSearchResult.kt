/*
 * Carries one playlist search hit implementing SearchResult, with localised name and image lists
 * and a mutable enable flag that starts true.
 */
package com.galraro.data.search.model

import com.galraro.data.util.LocalisedString

data class PlaylistSearchResult(
    val id: Int,
    val name: List<LocalisedString>,
    val image: List<LocalisedString>,
    val trackCount: Int,
    val wilsonScore: Float,
    val rights: String,
    val isVideo: Boolean,
    var enable: Boolean = true
) : SearchResult
