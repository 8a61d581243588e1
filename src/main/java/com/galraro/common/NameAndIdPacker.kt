/*
 * Puts "name", lowercased using the default locale, and "id", converted to a string, into a
 * Bundle.
 */
package com.galraro.common

import android.os.Bundle

import java.util.Locale

internal class NameAndIdPacker(private val name: String, private val id: Int) : (Bundle) -> Unit {
  override operator fun invoke(bundle: Bundle) {
    bundle.putString("name", name.toLowerCase(Locale.getDefault()))
    bundle.putString("id", id.toString())
  }
}
