/*
 * Suspending callable that, given any view, asks its PlayerView to collapseIfExpanded.
 */
package com.galraro.presentation.player.view

import android.view.View

internal class PlayerContentCoroutine(val playerView: PlayerView) {
    suspend operator fun invoke(view: View) {
        playerView.collapseIfExpanded()
    }
}
