/*
 * Puts the customer id into a Bundle as text under "customer_id", so 7 is stored as "7".
 */
package com.galraro.common

import android.os.Bundle

internal class CustomerIdExtra(private val customerId: Int) : (Bundle) -> Unit {
  override operator fun invoke(bundle: Bundle) {
    bundle.putString("customer_id", customerId.toString())
  }
}
