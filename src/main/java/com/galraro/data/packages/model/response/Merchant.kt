package com.galraro.data.packages.model.response

import com.google.gson.annotations.SerializedName

/**
 * Merchant nested in a package-cost
 */
data class Merchant(@SerializedName("Name") var name: String,
                                  @SerializedName("MerchantId") var id: Int)
