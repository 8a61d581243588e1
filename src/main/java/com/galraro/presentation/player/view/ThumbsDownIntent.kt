/*
 * Sets the intent's dislike action, the same one DislikeIntent sets.
 */
package com.galraro.presentation.player.view

import android.content.Intent

internal object ThumbsDownIntent : ((Intent) -> Unit) {

    override fun invoke(dislikeIntent: Intent) {
        dislikeIntent.action = "action_dislike"
    }
}
