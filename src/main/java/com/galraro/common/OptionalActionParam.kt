/*
 * Writes "action" into a Bundle only if it is non-null; otherwise nothing is added.
 */
package com.galraro.common

import android.os.Bundle

internal class OptionalActionParam(private val action: String?) : (Bundle) -> Unit {
  override operator fun invoke(bundle: Bundle) {
    action?.let { bundle.putString("action", it) }
  }
}
