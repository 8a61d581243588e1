// Stand-in for RevenueCat Purchases (com.revenuecat.purchases:purchases): what a customer has bought.
package com.revenuecat.purchases

class PurchaserInfo(val activeSubscriptions: Set<String>)
