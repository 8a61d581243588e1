/*
 * Adds "action" to a Bundle only when action is non-null; null leaves the Bundle unchanged.
 */
package com.galraro.common

import android.os.Bundle

internal class OptionalActionExtra(private val action: String?) : (Bundle) -> Unit {
  override operator fun invoke(bundle: Bundle) {
    action?.let { bundle.putString("action",it) }
  }
}
