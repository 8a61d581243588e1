/*
 * Puts the MSISDN string into a Bundle, unchanged, under the "MSISDN" key.
 */
package com.galraro.common

import android.os.Bundle

internal class MsisdnExtra(private val msisdn: String) : (Bundle) -> Unit {
  override operator fun invoke(bundle: Bundle) {
    bundle.putString("MSISDN", msisdn)
  }
}
