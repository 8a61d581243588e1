/*
 * Carries one profile search hit; image may be null and enable starts true.
 */
package com.galraro.data.search.model

data class ProfileSearchResult(
    val id: Int,
    val name: String,
    val image: String?,
    val isVerified: Boolean,
    val rights: String,
    var enable: Boolean = true
) : SearchResult
