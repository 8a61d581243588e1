package com.galraro.presentation.podcast.view

import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * Takes a scope and a view, ignores both, and returns at once.
 */
class PodcastActivityOfflineCoroutine {
    // Click handler that performs no action.
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
    }
}
