/*
 * Sets the intent's dislike action, the same one ThumbsDownIntent sets.
 */
package com.galraro.presentation.player.view

import android.content.Intent

internal object DislikeIntent : ((Intent) -> Unit) {

    override fun invoke(dislikeIntent: Intent) {
        dislikeIntent.action = "action_dislike"
    }
}
