/*
 * Captures a go-offline flag as an (Intent) -> Unit that writes it under "go_offline" through
 * CommonUtils.putExtras.
 */
package com.galraro.presentation.main.view

import android.content.Intent
import com.galraro.common.CommonUtils

internal class OfflineIntentFiller(private val goOffline: Boolean) : (Intent) -> Unit {
    fun fillIntent(intent: Intent){
        CommonUtils.putExtras(intent, "go_offline" to goOffline)
    }

    override fun invoke(intent: Intent) {
        fillIntent(intent)
    }
}
