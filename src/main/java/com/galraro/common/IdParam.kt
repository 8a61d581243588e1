/*
 * Writes the id into a Bundle as a string under "id", so 5 is stored as "5".
 */
package com.galraro.common

import android.os.Bundle

internal class IdParam(private val id: Int) : (Bundle) -> Unit {
  override operator fun invoke(bundle: Bundle) {
    bundle.putString("id", id.toString())
  }
}
