package app.common.play.security.provider

import android.app.Activity
import android.content.Intent
import com.google.android.gms.security.ProviderInstaller

/**
 * Brings the security provider up to date through Google Play services before the app makes its
 * first request. The listener starts the app once the provider is installed, or handles the Play
 * services error (a resolvable one comes with its recovery intent).
 */
object PlayServicesHelper {

    fun check(activity: Activity, listener: Listener) {
        ProviderInstaller.installIfNeededAsync(activity, object : ProviderInstaller.ProviderInstallListener {
            override fun onProviderInstalled() {
                if (!activity.isFinishing) listener.startPresenter()
            }

            override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
                if (!activity.isFinishing) listener.handlePlayServicesError(errorCode, recoveryIntent)
            }
        })
    }

    interface Listener {
        fun startPresenter()
        fun retryPlayServicesCheck()
        fun handlePlayServicesError(errorCode: Int, intent: Intent?)
    }
}
