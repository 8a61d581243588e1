/*
 * Reacts to broadcasts that carry move_to_foreground; on each return to the foreground after the
 * first, it chains repository calls with RxJava and hands the chain to subscribeEmpty.
 * firstReceive is static, so it survives across the fresh receiver instances each broadcast gets.
 */
package com.galraro.service.appstatus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galraro.application.TunedApplication
import com.galraro.common.util.subscribeEmpty
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single

class ApplicationVisibilityReciever : BroadcastReceiver() {

    companion object {
        private var firstReceive = true
    }

    override fun onReceive(context: Context, intent: Intent) {
        intent.apply {
            // Intents without the extra return before firstReceive is cleared, so they never count
            // as the first receive.
            if (!hasExtra("move_to_foreground")) return@onReceive
            val moveToForeground = getBooleanExtra("move_to_foreground", false)
            // The first broadcast with the extra, whether true or false, only clears firstReceive;
            // later true values run the refresh.
            if (moveToForeground && !firstReceive) {
                val appComp = (context.applicationContext as TunedApplication)
                        .applicationComponent
                val appStore = appComp.getAuthRepository()
                val deviceInfo = appComp.getDeviceRepository()
                val playerStore = appComp.getUserRepository()
                // Users without an active subscription get their token, user and settings refreshed
                subscribeEmpty(playerStore.getCurrentUser()
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap {
                            when {
                                // Subscribed users get an immediate placeholder Single, so nothing
                                // more is fetched.
                                it.hasActiveSub -> Single.just(Any())
                                else -> {
                                    appStore
                                            .getTokenWithStatus(deviceInfo
                                                    .getDeviceId(), true)
                                            .flatMap {
                                                playerStore.getCurrentUser(true)
                                            }
                                            .flatMap {
                                                playerStore.fetchSettings()
                                            }
                                            .doOnSuccess {
                                                // Reached only after the token, user and settings
                                                // calls all succeed; a failure anywhere in the chain
                                                // skips it.
                                                appStore.clearSession()
                                            }
                                }
                            }
                        })
            }
        }
        firstReceive = false
    }

}
