/*
 * Holds one view and sets it as the content view of any AlertDialog builder passed in.
 */
package com.galraro.presentation.main.view

import android.view.View
import androidx.appcompat.app.AlertDialog

class DialogViewInitializer(private val view: View) {

    fun setDialogView(builder: AlertDialog.Builder) {
        builder.setView(view)
    }
}
