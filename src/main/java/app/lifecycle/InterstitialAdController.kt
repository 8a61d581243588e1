/*
 * Decides, each time arguments arrive, whether to show an interstitial ad now or only preload one.
 * It reads the ads switch, the interstitial unit id and the cached user's premium state from the
 * application component. It stops unless ads are on, the id is non-empty and the user is known to
 * have no premium subscription. Pause, resume and destroy keep the interface's empty defaults.
 */
package app.lifecycle

import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.galraro.application.TunedApplication

class InterstitialAdController(
        private val context: Context,
        private val showAds: Boolean
) : LifecycleComponent {

    /**
     * Starts true; once the listener's onAdClosed() runs it becomes false, so a later onAdLoaded()
     * no longer calls show() or logs an impression.
     */
    private var adPending = true

    override fun onArguments(arguments: Bundle) {
        val commonComponent = (context.applicationContext as TunedApplication).applicationComponent
        val enableAds = commonComponent.getDeviceRepository().isAdsEnabled()
        val adsId = commonComponent.getUserRepository().settings?.interstitialId
        // This has three values: true or false from the cached user, or null when getCachedUser()
        // returns null (the !! throws) or any call here throws.
        val premiumSubscription = try {
            commonComponent.getUserRepository().getCachedUser()!!.premiumSubscription != null
        } catch (e: Exception) {
            null
        }

        val adsClient = commonComponent.getAdsClient()
        val analyticsLogger = commonComponent.getCommonComponent()

        // The check premiumSubscription != false also catches null, so an unknown user gets no ad,
        // just like a premium one.
        if (!enableAds || adsId.isNullOrEmpty() || premiumSubscription != false) {
            return
        }
        // setAdUnitId(adsId) runs only while getAdUnitId() is null or empty.
        if (adsClient.getAdUnitId().isNullOrEmpty()) {
            adsClient.setAdUnitId(adsId)
        }

        if (showAds) {
            if (adsClient.isLoaded()) {
                adsClient.show()
                analyticsLogger.logAdImpression()
                // Once the ad is closed, this listener starts the next load, so a later call can
                // find an ad already loaded.
                adsClient.setAdListener(InterstitialAdListener(adsClient))
            } else if (adsClient.isLoading()) {
                adsClient.setAdListener(object : com.google.android.gms.ads.AdListener() {
                    override fun onAdClosed() {
                        adPending = false
                        adsClient.setAdListener(null)
                        adsClient.loadAd(AdRequest.Builder().build())
                    }

                    override fun onAdLoaded() {
                        if (adPending) {
                            adsClient.show()
                            analyticsLogger.logAdImpression()
                        }
                    }
                })
            } else {
                // Nothing is loaded or loading, so a load starts here. No listener is set, so this
                // branch does not show the ad when it arrives.
                adsClient.loadAd(AdRequest.Builder().build())
            }
        } else if (!adsClient.isLoaded() && !adsClient.isLoading()) {
            adsClient.loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * On onAdClosed(), clears the listener on the given object and calls loadAd() with a fresh
     * AdRequest.Builder().build().
     */
    class InterstitialAdListener(private val interstitialAd: InterstitialAd) : com.google.android.gms.ads.AdListener() {

        override fun onAdClosed() {
            interstitialAd.setAdListener(null)
            interstitialAd.loadAd(AdRequest.Builder().build())
        }

    }

}
