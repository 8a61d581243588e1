package com.galraro.presentation.contents.view

import androidx.appcompat.app.b
import io.deedo.deedomusic.R

internal object LoadingErrorDialogBuilder : Function1<b.a, Unit> {
        /**
         * Uses R.string.loading_content_error, then R.string.dialog_ok with a null listener.
         */
        override fun invoke(builder: b.a) {
            builder.g(R.string.loading_content_error)
            builder.m(R.string.dialog_ok, null)
        }
    }
