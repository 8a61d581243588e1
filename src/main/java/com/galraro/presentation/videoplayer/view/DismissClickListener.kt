/*
 * Singleton dialog button listener that just dismisses the dialog it is attached to.
 */
package com.galraro.presentation.videoplayer.view

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
