package com.galraro.presentation.productlist.view

import android.content.Intent
import com.galraro.common.util.putExtras
import com.galraro.data.dailymotion.model.DmVideo

/** Puts the video into the intent's extras under the key `video`. */
internal class VideoIntentWriter(private val video: DmVideo) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        // The key "video" must match the key the receiving screen reads this extra with.
        intent.putExtras("video" to video)
    }
}
