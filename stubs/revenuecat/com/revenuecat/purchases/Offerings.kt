// Stand-in for RevenueCat Purchases (com.revenuecat.purchases:purchases): the offerings of the store.
package com.revenuecat.purchases

class Offerings(val current: Offering?, val all: Map<String, Offering>) {
    operator fun get(identifier: String): Offering? = all[identifier]
}
