/*
 * Holds a single loading dialog. show() builds a new one only while none is held. Both hide() and
 * any dismissal clear the held reference, so the next show() starts fresh.
 */
package ad.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.Window
import io.deedo.deedomusic.R

object LoadingDialogManager {

    private var dialog: Dialog? = null

    fun show(context: Context) {
        // While a dialog is held, repeated calls do nothing, even when a different context is
        // passed.
        if (dialog == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.dialog_loading, null)
            val dialog = Dialog(context)
            this.dialog = dialog

            with (dialog) {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                window?.setBackgroundDrawableResource(android.R.color.transparent)
                setContentView(view)
                setOnDismissListener(DismissListener)
                show()
            }
        }
    }

    fun hide() {
        dialog?.dismiss()
        dialog = null
    }

    // Forgets the dialog once it is dismissed so the next show() creates a new one
    private object DismissListener : DialogInterface.OnDismissListener {

        override fun onDismiss(dialog: DialogInterface) {
            // The identity check stops a late dismissal of an older dialog from clearing a newer
            // one that is held.
            if (LoadingDialogManager.dialog === dialog) setDialog(null)
        }

    }

    fun setDialog(dialog: Dialog?) {
        this.dialog = dialog
    }

}
