/*
 * Describes a playable item by id, with optional location, cache path and session.
 */
package com.galraro.data.stream.model

open class MediaAsset(val id: Int, var location: String? = null, var cachePath: String? = null, var sessionId: String? = null)
