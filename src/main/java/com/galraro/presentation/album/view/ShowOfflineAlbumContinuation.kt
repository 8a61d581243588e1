package com.galraro.presentation.album.view

import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * Each instance has its own handler, and the view argument may be null.
 */
internal class ShowOfflineAlbumContinuation {
    // Click handler that intentionally does nothing
    val handler: suspend CoroutineScope.(View?) -> Unit = {}
}
