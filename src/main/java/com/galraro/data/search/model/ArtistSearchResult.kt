/*
 * Holds one artist hit from search results, with optional localised names alongside the plain
 * name.
 */
package com.galraro.data.search.model

import com.galraro.data.util.LocalisedString

data class ArtistSearchResult(
        val id: Int,
        val name: String,
        val localisedName: List<LocalisedString>?,
        val image: String,
        val wilsonScore: Float,
        val rights: String,
        var enable: Boolean = true
) : SearchResult
