package com.galraro.presentation.contents.view

import com.google.android.gms.ads.a
import com.google.android.gms.ads.e_2
import com.galraro.common.util.hideAdView

class AdLoadFailureListener(private val adView: e_2) : a() {

    /**
     * Every error code is handled the same way: the ad view is hidden.
     */
    override fun g(errorCode: Int) {
        adView.hideAdView()
    }

}
