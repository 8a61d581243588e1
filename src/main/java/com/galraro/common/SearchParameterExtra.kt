/*
 * Puts the search parameter string into a Bundle, unchanged, under the "SearchParameter" key.
 */
package com.galraro.common

import android.os.Bundle

internal class SearchParameterExtra(private val searchParameter: String) : (Bundle) -> Unit {
  override operator fun invoke(bundle: Bundle) {
    bundle.putString("SearchParameter", searchParameter)
  }
}
