/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds): records the app id it is
 * initialised with; there is no ad network here.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private static volatile String applicationId;

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }

    public static void initialize(Context context) {
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
