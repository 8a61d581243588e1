/*
 * Carries one podcast search hit implementing SearchResult, and builds its author line from the
 * authors list or falls back to a localised label.
 */
package com.galraro.data.search.model

import android.content.Context
import com.galraro.data.podcast.model.AuthorInfo
import io.deedo.deedomusic.R

data class PodcastSearchResult(
    val id: Int,
    val name: String,
    val image: String,
    val authors: List<AuthorInfo>,
    val wilsonScore: Float,
    val rights: String,
    val isExplicit: Boolean,
    var enable: Boolean = true
) : SearchResult {

    /**
     * Joins author names with a bare comma, so two authors give "A,B"; an empty list returns the
     * various-authors string resource instead.
     */
    fun getAuthorString(context: Context): String {
        return if (authors.isNotEmpty()) authors.joinToString(",") { it.name } else context.getString(
            R.string.various_authors_label
        )
    }
}
