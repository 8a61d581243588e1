/*
 * Adds playable-item fields to Product, plus default helpers that branch on whether the instance
 * is a Track or an Episode.
 */
package com.galraro.data.product.model

import android.content.Context
import com.galraro.data.player.PlayerSource
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.podcast.model.Episode
import com.galraro.data.track.model.Track

interface TrackProduct: Product {
  var name: String
  var image: String
  var duration: Long
  var isExplicit: Boolean
  var playerSource: PlayerSource?



  fun getDisplayName(context: Context): String {
    return when (this) {
      is Track -> {
        // Uses the Track's translation for the system language when one resolves, otherwise falls
        // back to the plain name.
        translations?.valueForSystemLanguage(context) ?: name
      }
      is Episode -> {
        name
      }
      else -> throw IllegalStateException("This TrackProduct does not support getCreatorString")
    }
  }

  /**
   * Delegates to each type's own creator text; any other implementation throws
   * IllegalStateException.
   */
  fun getCreatorString(context: Context): String {
    return when (this) {
      is Track -> getArtistString(context)
      is Episode -> getAuthorString(context)
      else -> throw IllegalStateException("This TrackProduct does not support getCreatorString")
    }
  }
}
