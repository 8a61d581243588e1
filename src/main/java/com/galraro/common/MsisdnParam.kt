/*
 * Stores the given MSISDN string, as is, in a Bundle under "MSISDN".
 */
package com.galraro.common

import android.os.Bundle

internal class MsisdnParam(private val msisdn: String) : (Bundle) -> Unit {
  override operator fun invoke(bundle: Bundle) {
    bundle.putString("MSISDN", msisdn)
  }
}
