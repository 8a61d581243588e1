/*
 * Base type for track-like search hits, holding the shared fields and building a line of artist
 * names for display.
 */
package com.galraro.data.search.model

import android.content.Context

import com.galraro.data.artist.model.Artist

import io.deedo.deedomusic.R

abstract class TrackSearchResult(
    open val id: Int,
    open val name: String,
    open val image: String,
    open val artists: List<Artist>,
    open val wilsonScore: Float,
    open val rights: String,
    open val isExplicit: Boolean,
    open var enable: Boolean = true
) : SearchResult {

    /**
     * Joins each artist's display name with a bare comma, so two artists give "A,B"; an empty list
     * uses the localized various-artists string instead.
     */
    fun getArtistString(context: Context) = if (artists.isNotEmpty()) {
        artists.joinToString(",", transform = { it.getDisplayName(context) })
    } else {
        context.getString(R.string.various_artists_title)
    }
}
