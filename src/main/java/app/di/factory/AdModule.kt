package app.di.factory

import android.content.Context
import com.google.android.gms.ads.InterstitialAd as h_2

class AdModule {
    /**
     * Returns a new instance on each call; nothing here shares or caches it.
     */
    fun provideAdView(context: Context): h_2 {
        return h_2(context)
    }
}
