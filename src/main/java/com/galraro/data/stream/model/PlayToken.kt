/*
 * Holds the token string that Gson reads from the "Token" key.
 */
package com.galraro.data.stream.model

import com.google.gson.annotations.SerializedName

data class PlayToken(@SerializedName("Token")
                var token: String)
