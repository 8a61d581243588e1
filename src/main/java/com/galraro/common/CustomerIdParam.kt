/*
 * Stores the customer id in a Bundle as a string under "customer_id", so 42 becomes "42".
 */
package com.galraro.common

import android.os.Bundle

internal class CustomerIdParam(private val customerId: Int) : (Bundle) -> Unit {
  override operator fun invoke(bundle: Bundle) {
    bundle.putString("customer_id", customerId.toString())
  }
}
