// Stand-in for RevenueCat Purchases (com.revenuecat.purchases:purchases): a package of an offering,
// with the store product it sells.
package com.revenuecat.purchases

import com.android.billingclient.api.SkuDetails

class Package(
    val identifier: String,
    val product: SkuDetails,
    val offering: String
)
