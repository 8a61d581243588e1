/*
 * Wraps one Podcast as an (Intent) -> Unit; invoking it or calling fillIntent hands the podcast to
 * CommonUtils.putExtras under "podcast".
 */
package com.galraro.presentation.main.view

import android.content.Intent
import com.galraro.common.CommonUtils
import com.galraro.data.podcast.model.Podcast

internal class PodcastIntentFiller(private val podcast: Podcast) : (Intent) -> Unit {
    fun fillIntent(intent: Intent){
        CommonUtils.putExtras(intent, "podcast" to podcast)
    }

    override fun invoke(intent: Intent) {
        fillIntent(intent)
    }
}
