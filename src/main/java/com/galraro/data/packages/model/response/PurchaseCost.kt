package com.galraro.data.packages.model.response

import com.google.gson.annotations.SerializedName

/**
 * Response to a purchase, with its transaction id, response code and message
 */
data class PurchaseCost(@SerializedName("TransactionId") var transactionId: String,
                                      @SerializedName("ResponseCode") var responseCode: String,
                                      @SerializedName("ResponseDescription") var message: String)
