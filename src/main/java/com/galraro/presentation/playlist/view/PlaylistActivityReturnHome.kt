/*
 * Marks an intent to bring back an existing activity instance.
 */
package com.galraro.presentation.playlist.view

import android.content.Intent
import com.galraro.common.util.putExtra

fun Intent.applyHomeIntent() {
    // Assigning flags replaces any flags set earlier rather than adding to them.
    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    putExtra("return_home" to true)
}
