/*
 * Builds a new interstitial ad object bound to the given context.
 */
package app.di.factory

import android.content.Context
import com.google.android.gms.ads.InterstitialAd

class AdModule {
    fun provideAdView(context: Context): InterstitialAd {
        return InterstitialAd(context)
    }
}
