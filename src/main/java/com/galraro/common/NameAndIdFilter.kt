/*
 * Writes the name, lowercased per the device's default locale, and the id's string form into a
 * Bundle.
 */
package com.galraro.common

import android.os.Bundle

import java.util.Locale

internal class NameAndIdFilter(private val name: String, private val id: Int) : (Bundle) -> Unit {
  override operator fun invoke(bundle: Bundle) {
    bundle.putString("name", name.toLowerCase(Locale.getDefault()))
    bundle.putString("id", id.toString())
  }
}
