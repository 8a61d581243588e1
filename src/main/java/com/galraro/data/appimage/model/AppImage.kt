/*
 * One image entry from the services API; Gson maps its capitalised JSON fields Key, Category and
 * Values.
 */
package com.galraro.data.appimage.model

import com.google.gson.annotations.SerializedName
import com.galraro.data.util.LocalisedString

class AppImage(
        @SerializedName("Key") val key: String,
        @SerializedName("Category") val category: String,
        @SerializedName("Values") val values: List<LocalisedString>
)
