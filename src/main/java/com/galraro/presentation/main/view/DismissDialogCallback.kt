/*
 * Confirm callback that dismisses whatever dialog the shared reference holds at that moment, and
 * does nothing while it is null.
 */
package com.galraro.presentation.main.view

import androidx.appcompat.app.AlertDialog
import app.consent.ui.ConfirmListener
import kotlin.jvm.internal.Ref

class DismissDialogCallback(private val dialogRef: Ref.ObjectRef<AlertDialog?>) : ConfirmListener {

    override fun onConfirm() {
        dialogRef.element?.dismiss()
    }

}
