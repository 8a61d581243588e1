/*
 * Reads stakkar.id when invoked, not at construction, and stores its string form under "id".
 */
package com.galraro.common

import android.os.Bundle

import com.galraro.data.station.model.Stakkar

internal class StakkarIdExtra(private val stakkar: Stakkar) : (Bundle) -> Unit {
  override operator fun invoke(bundle: Bundle) {
    bundle.putString("id", stakkar.id.toString())
  }
}
