/*
 * Holds a JSON content value string together with share and activity-feed flags, mapped by Gson.
 */
package com.galraro.data.page.model

import com.google.gson.annotations.SerializedName

data class ContentContainer(@SerializedName("Value") var value: String,
                            @SerializedName("AllowShare") var allowShare: Boolean,
                            @SerializedName("IncludeActivityFeed") var showActivityFeed: Boolean)
