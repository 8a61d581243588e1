/*
 * Sets the intent's action to remove a rating, same as ClearRatingIntent.
 */
package com.galraro.presentation.player.view

import android.content.Intent

internal object RemoveRatingIntent : ((Intent) -> Unit) {

    override fun invoke(ratingIntent: Intent) {
        ratingIntent.action = "action_remove_rating"
    }
}
