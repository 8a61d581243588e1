/*
 * Fills a Bundle with "name", lowercased using the default locale, and "id" as text, so 5 becomes
 * "5".
 */
package com.galraro.common

import android.os.Bundle

import java.util.Locale

internal class NameAndIdCarrier(private val name: String, private val id: Int) : (Bundle) -> Unit {
  override operator fun invoke(bundle: Bundle) {
    bundle.putString("name", name.toLowerCase(Locale.getDefault()))
    bundle.putString("id", id.toString())
  }
}
