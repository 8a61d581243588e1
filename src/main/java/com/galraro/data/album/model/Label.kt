package com.galraro.data.album.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The record label of a release.
 */
@Parcelize
data class Label(
        @SerializedName("LabelId") var id: Int?,
        @SerializedName("Name") var name: String?
) : Parcelable
