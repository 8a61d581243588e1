package com.galraro.data.user.model

import com.google.gson.annotations.SerializedName

/**
 * The answer to a redeemed promo code: what it did.
 */
data class PromoCode(@SerializedName("Action") val action: String)
