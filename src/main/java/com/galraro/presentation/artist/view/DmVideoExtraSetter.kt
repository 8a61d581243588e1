/*
 * Holds one video and stores it in a given intent under the "video" extra through IntentExtras.
 */
package com.galraro.presentation.artist.view

import android.content.Intent
import com.galraro.common.util.IntentExtras
import com.galraro.data.dailymotion.model.DmVideo

class DmVideoExtraSetter(private val video: DmVideo) {
    fun putVideoExtra(intent: Intent) =
            IntentExtras.putExtra(
                    intent,
                    "video" to video
            )
}
