/*
 * Puts the track name and track id, both already strings, into a Bundle under "TrackName" and
 * "TrackId".
 */
package com.galraro.common

import android.os.Bundle

internal class TrackInfoBundle(private val trackName: String, private val trackId: String) :
  (Bundle) -> Unit {
  override operator fun invoke(bundle: Bundle) {
    bundle.putString("TrackName", trackName)
    bundle.putString("TrackId", trackId)
  }
}
