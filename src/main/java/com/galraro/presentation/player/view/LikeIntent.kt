/*
 * Sets the intent's like action, the same one ThumbsUpIntent sets.
 */
package com.galraro.presentation.player.view

import android.content.Intent

internal object LikeIntent : ((Intent) -> Unit) {

    override fun invoke(likeIntent: Intent) {
        likeIntent.action = "action_like"
    }
}
