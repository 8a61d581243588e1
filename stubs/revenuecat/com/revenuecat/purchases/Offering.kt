// Stand-in for RevenueCat Purchases (com.revenuecat.purchases:purchases): one offering and its packages.
package com.revenuecat.purchases

class Offering(
    val identifier: String,
    val serverDescription: String,
    val availablePackages: List<Package>
)
