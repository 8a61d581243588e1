/*
 * Fills a caller's AlertDialog.Builder with the loading-content error message and a single OK
 * button.
 */
package com.galraro.presentation.contents.view

import androidx.appcompat.app.AlertDialog
import io.deedo.deedomusic.R

internal object LoadingErrorDialogBuilder : Function1<AlertDialog.Builder, Unit> {
        override fun invoke(builder: AlertDialog.Builder) {
            builder.setMessage(R.string.loading_content_error)
            // A null listener leaves the OK button only to dismiss the dialog.
            builder.setPositiveButton(R.string.dialog_ok, null)
        }
    }
