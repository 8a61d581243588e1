/*
 * Logs "Viewing audio ad" at info level with the tag "ANALYTICS".
 */
package com.galraro.common

import android.util.Log

internal object ViewAudioAdLogger : () -> Unit {
    override fun invoke() {
        Log.i("ANALYTICS", "Viewing audio ad")
    }
}
