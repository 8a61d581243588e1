/*
 * Fills an AlertDialog.Builder for the streaming-disabled error: the positive button opens
 * PlayerSettingActivity and the negative one dismisses the dialog.
 */
package app.bottomsheet.view

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.galraro.common.util.startActivity
import com.galraro.presentation.player.view.PlayerSettingActivity
import io.deedo.deedomusic.R

object StreamingDisabledDialog {

    /**
     * Only configures the builder; the caller still creates and shows the dialog.
     */
    fun buildDialog(builder: AlertDialog.Builder): Unit = with(builder) {
        setMessage(R.string.playback_error_streaming_disabled)
        setPositiveButton(R.string.playback_error_streaming_disabled_dialog_ok) { _, _ ->
            context.startActivity(PlayerSettingActivity::class)
        }
        setNegativeButton(R.string.playback_error_streaming_disabled_dialog_cancel, DismissClickListener)
    }

    /**
     * A stateless listener, so one instance serves every dialog built here.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

}
