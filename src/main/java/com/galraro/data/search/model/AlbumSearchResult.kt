/*
 * Holds one album hit from search results, with a helper that builds the artist line shown for it.
 */
package com.galraro.data.search.model

import android.content.Context
import com.galraro.data.artist.model.Artist
import io.deedo.deedomusic.R

data class AlbumSearchResult(
        val id: Int,
        val name: String,
        val image: String,
        val artists: List<Artist>,
        val wilsonScore: Float,
        val rights: String,
        var isExplicit: Boolean,
        var enable: Boolean = true
) : SearchResult {

    /**
     * Joins each artist's display name with a bare comma, so artists A and B give "A,B". With no
     * artists, it returns the various-artists string resource instead.
     */
    fun getArtistString(context: Context) = if (artists.isNotEmpty()) artists.joinToString(",") { it.getDisplayName(context) } else context.getString(R.string.various_artists_title)
}
