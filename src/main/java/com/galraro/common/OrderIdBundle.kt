/*
 * Stores the order id as decimal text under "fb_order_id"; for example, 7 becomes "7".
 */
package com.galraro.common

import android.os.Bundle

internal class OrderIdBundle(
    private val orderId: Int
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("fb_order_id", orderId.toString())
    }
}
