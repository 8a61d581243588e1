/*
 * Gson response reading the IsInCollection flag into isFavourited.
 */
package com.galraro.data.playlist.model.response

import com.google.gson.annotations.SerializedName

data class PlaylistContext(

        @SerializedName("IsInCollection")
        var isFavourited: Boolean

)
