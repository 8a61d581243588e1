/*
 * A Parcelable pair that Gson fills from the JSON keys "Type" and "Meta", with "Meta" stored in
 * value.
 */
package com.galraro.data.track.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PluginMetadata(@SerializedName("Type")
                          var type: String,
                          @SerializedName("Meta")
                          var value: String) : Parcelable
