/*
 * Stores the plan string, unchanged, in a Bundle under the "Plan" key.
 */
package com.galraro.common

import android.os.Bundle

internal class PlanParam(private val plan: String) : (Bundle) -> Unit {
  override operator fun invoke(bundle: Bundle) {
    bundle.putString("Plan", plan)
  }
}
