/*
 * Stores "name" lowercased with the default locale and "id" as a decimal string in a Bundle.
 */
package com.galraro.common

import android.os.Bundle

import java.util.Locale

internal class NameAndIdHolder(private val name: String, private val id: Int) : (Bundle) -> Unit {
  override operator fun invoke(bundle: Bundle) {
    bundle.putString("name", name.toLowerCase(Locale.getDefault()))
    bundle.putString("id", id.toString())
  }
}
