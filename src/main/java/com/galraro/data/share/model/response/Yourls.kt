/*
 * Gson fills this holder with a short link and its original URL.
 */
package com.galraro.data.share.model.response

import com.google.gson.annotations.SerializedName

/**
 * Missing JSON keys leave either property null.
 */
data class Yourls(@SerializedName("shorturl")
                      var shortUrl: String?,
                      @SerializedName("longurl")
                      var longUrl: String?)
