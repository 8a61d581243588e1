/*
 * Stores the given track name and track id strings in a Bundle under "TrackName" and "TrackId".
 */
package com.galraro.common

import android.os.Bundle

internal class TrackInfoParams(private val trackName: String, private val trackId: String) :
  (Bundle) -> Unit {
  override operator fun invoke(bundle: Bundle) {
    bundle.putString("TrackName", trackName)
    bundle.putString("TrackId", trackId)
  }
}
