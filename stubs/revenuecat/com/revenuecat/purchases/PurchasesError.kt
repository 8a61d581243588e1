// Stand-in for RevenueCat Purchases (com.revenuecat.purchases:purchases): the error of a request.
package com.revenuecat.purchases

class PurchasesError(val code: PurchasesErrorCode, val underlyingErrorMessage: String? = null) {
    val message: String = code.description
}
