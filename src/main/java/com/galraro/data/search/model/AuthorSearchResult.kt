/*
 * Holds one author hit from search results; as a plain class, it compares by identity, not by
 * field values.
 */
package com.galraro.data.search.model

class AuthorSearchResult(
        val id: Int,
        val name: String,
        val image: String,
        val wilsonScore: Float,
        val rights: String,
        var enable: Boolean = true
) : SearchResult
