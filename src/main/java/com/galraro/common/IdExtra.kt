/*
 * Puts the id into a Bundle as a string under "id", replacing any earlier value.
 */
package com.galraro.common

import android.os.Bundle

internal class IdExtra(private val id: Int) : (Bundle) -> Unit {
  override operator fun invoke(bundle: Bundle) {
    bundle.putString("id", id.toString())
  }
}
