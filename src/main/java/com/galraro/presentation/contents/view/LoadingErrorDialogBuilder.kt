package com.galraro.presentation.contents.view

import androidx.appcompat.app.AlertDialog as b
import io.deedo.deedomusic.R

internal object LoadingErrorDialogBuilder : Function1<b.Builder, Unit> {
        /**
         * Uses R.string.loading_content_error, then R.string.dialog_ok with a null listener.
         */
        override fun invoke(builder: b.Builder) {
            builder.setMessage(R.string.loading_content_error)
            builder.setPositiveButton(R.string.dialog_ok, null)
        }
    }
