/*
 * Puts the title string into a Bundle under the capitalized "Title" key.
 */
package com.galraro.common

import android.os.Bundle

internal class TitleExtra(private val title: String) : (Bundle) -> Unit {
  override operator fun invoke(bundle: Bundle) {
    bundle.putString("Title", title)
  }
}
