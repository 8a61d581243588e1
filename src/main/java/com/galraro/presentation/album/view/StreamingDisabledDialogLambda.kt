/*
 * Fills in an AlertDialog.Builder for the streaming-disabled playback error. It sets the message,
 * a positive button that opens the player settings through OpenPlayerSettingsListener, and a
 * negative button that only dismisses the dialog.
 */
package com.galraro.presentation.album.view

import androidx.appcompat.app.AlertDialog
import io.deedo.deedomusic.R

internal object StreamingDisabledDialogLambda : (AlertDialog.Builder) -> Unit {
    fun configureDialog(builder: AlertDialog.Builder) {
        builder.setMessage(R.string.playback_error_streaming_disabled)
        builder.setPositiveButton(R.string.playback_error_streaming_disabled_dialog_ok, OpenPlayerSettingsListener(builder))
        builder.setNegativeButton(R.string.playback_error_streaming_disabled_dialog_cancel, DismissDialogListener)
    }

    override fun invoke(builder: AlertDialog.Builder) = configureDialog(builder)
}
