/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.InterstitialAd): records its unit id
 * and requests; as there is no ad network, a load is in progress until the main thread runs, then
 * fails with ERROR_CODE_NO_FILL, so an interstitial is never loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private int requestCount;
    private int showCount;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return loading;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public int getShowCount() {
        return showCount;
    }

    public void loadAd(AdRequest request) {
        requestCount++;
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
        showCount++;
    }
}
