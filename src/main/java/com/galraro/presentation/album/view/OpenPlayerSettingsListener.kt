/*
 * Dialog button listener that opens PlayerSettingActivity using the context of the
 * AlertDialog.Builder it was built with. It does not use the dialog passed to onClick and does not
 * dismiss it.
 */
package com.galraro.presentation.album.view

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.galraro.common.util.startActivity
import com.galraro.presentation.player.view.PlayerSettingActivity

internal class OpenPlayerSettingsListener(private val builder: AlertDialog.Builder) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        builder.context.startActivity(PlayerSettingActivity::class)
    }
}
