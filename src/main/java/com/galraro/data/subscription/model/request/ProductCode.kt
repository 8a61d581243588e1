package com.galraro.data.subscription.model.request

import com.google.gson.annotations.SerializedName

/**
 * Request data containing a product code
 */
data class ProductCode(@SerializedName("ProductCode") var productCode: String)
