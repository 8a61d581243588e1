/*
 * Video search hit built on the shared track search result fields.
 */
package com.galraro.data.search.model

import com.galraro.data.artist.model.Artist

/**
 * Every base property is overridden, so reads and the generated equals, hashCode and copy all use
 * these fields.
 */
data class VideoSearchResult(
    override val id: Int,
    override val name: String,
    override val image: String,
    override val artists: List<Artist>,
    override val wilsonScore: Float,
    override val rights: String,
    override val isExplicit: Boolean,
    override var enable: Boolean = true
) : TrackSearchResult(id, name, image, artists, wilsonScore, rights, enable)
