/*
 * Fills an alert dialog builder with the streaming-disabled playback error, offering a way to
 * player settings or dismissal.
 */
package com.galraro.presentation.podcast.view

import androidx.appcompat.app.AlertDialog
import com.galraro.common.util.launchActivity
import com.galraro.presentation.player.view.PlayerSettingActivity
import io.deedo.deedomusic.R

/**
 * Only configures the builder, so the caller still has to create or show the dialog.
 */
fun AlertDialog.Builder.configureErrorDialog() {
    setMessage(R.string.playback_error_streaming_disabled)
    setPositiveButton(R.string.playback_error_streaming_disabled_dialog_ok) { _, _ ->
        context.launchActivity(PlayerSettingActivity::class)
    }
    setNegativeButton(R.string.playback_error_streaming_disabled_dialog_cancel) { dialog, _ ->
        dialog.dismiss()
    }
}
