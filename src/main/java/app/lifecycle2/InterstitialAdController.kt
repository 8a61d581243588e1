package app.lifecycle2

import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.c
import com.google.android.gms.ads.h
import com.galraro.application.TunedApplication

class InterstitialAdController(
        private val context: Context,
        private val showAds: Boolean
) : LifecycleComponent {

    /**
     * Starts true; once the listener's f() runs it becomes false, so a later k() no longer calls
     * i() or logs an impression.
     */
    private var adPending = true

    override fun onArguments(arguments: Bundle) {
        val commonComponent = (context.applicationContext as TunedApplication).applicationComponent
        val enableAds = commonComponent.remoteConfig.isAdsEnabled()
        val adsId = commonComponent.playerStore.settings?.interstitialId
        val premiumSubscription = try {
            commonComponent.playerStore.get().data.premiumSubscription != null
        } catch (e: Exception) {
            null
        }

        val adsClient = commonComponent.adsClient
        val analyticsLogger = commonComponent.analytics

        // Setup stops if ads are disabled remotely, no interstitial id is set, or the premium
        // check is true or throws (null).
        if (!enableAds || adsId.isNullOrEmpty() || premiumSubscription != false) {
            return
        }
        // f(adsId) runs only while a() is null or empty.
        if (adsClient.a().isNullOrEmpty()) {
            adsClient.f(adsId)
        }

        if (showAds) {
            if (adsClient.b()) {
                adsClient.i()
                analyticsLogger.trackAdImpression()
                adsClient.e(InterstitialAdListener(adsClient))
            } else if (adsClient.c()) {
                adsClient.e(object : com.google.android.gms.ads.a() {
                    override fun f() {
                        adPending = false
                        adsClient.e(null)
                        adsClient.d(c.a().d())
                    }

                    override fun k() {
                        if (adPending) {
                            adsClient.i()
                            analyticsLogger.trackAdImpression()
                        }
                    }
                })
            } else {
                adsClient.d(c.a().d())
            }
        } else if (!adsClient.b() && !adsClient.c()) {
            adsClient.d(c.a().d())
        }
    }

    /**
     * On f(), clears the listener on the given object and calls d() with a fresh c.a().d().
     */
    class InterstitialAdListener(private val interstitialAd: h) : com.google.android.gms.ads.a() {

        override fun f() {
            interstitialAd.e(null)
            interstitialAd.d(c.a().d())
        }

    }

}
