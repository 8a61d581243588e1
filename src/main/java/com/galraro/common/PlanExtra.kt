/*
 * Puts the plan string into a Bundle under the capitalized "Plan" key.
 */
package com.galraro.common

import android.os.Bundle

internal class PlanExtra(private val plan: String) : (Bundle) -> Unit {
  override operator fun invoke(bundle: Bundle) {
    bundle.putString("Plan", plan)
  }
}
