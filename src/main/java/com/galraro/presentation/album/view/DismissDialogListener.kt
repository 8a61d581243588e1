/*
 * Dialog button listener that dismisses the dialog it was clicked in; a null dialog makes the !!
 * throw.
 */
package com.galraro.presentation.album.view

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
