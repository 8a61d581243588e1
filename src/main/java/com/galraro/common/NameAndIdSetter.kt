/*
 * Stores "name" lowercased with the device locale and "id" as a string, so 12 becomes "12".
 */
package com.galraro.common

import android.os.Bundle

import java.util.Locale

internal class NameAndIdSetter(private val name: String, private val id: Int) : (Bundle) -> Unit {
  override operator fun invoke(bundle: Bundle) {
    bundle.putString("name", name.toLowerCase(Locale.getDefault()))
    bundle.putString("id", id.toString())
  }
}
