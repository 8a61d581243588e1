/*
 * When invoked, logs "Searched for" plus the query at info level with the "ANALYTICS" tag.
 */
package com.galraro.common

import android.util.Log

internal class SearchAnalyticsLogger(private val query: String) : () -> Unit {
  override operator fun invoke() {
    Log.i("ANALYTICS", "Searched for $query")
  }
}
