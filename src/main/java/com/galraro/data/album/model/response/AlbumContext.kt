/*
 * Models the Gson-read "IsInCollection" flag of an album as a mutable Boolean.
 */
package com.galraro.data.album.model.response

import com.google.gson.annotations.SerializedName

data class AlbumContext(
        @SerializedName("IsInCollection")
        var isFavourited: Boolean
)
