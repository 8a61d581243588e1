/*
 * Stand-in for the Google IMA SDK 3.18 (com.google.ads.interactivemedia.v3.api.AdsLoader): takes the
 * ad from the request's VAST response (a tag url is not fetched; there is no ad server) and, on the
 * main thread, hands an AdsManager for the first linear MediaFile to the loaded listeners, or an
 * AdErrorEvent when the VAST has none.
 */
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdsLoader {

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }

    /**
     * Takes the first MediaFile element anywhere in the text; the SDK instead follows wrapper ads
     * and picks among media files by type and bitrate.
     */
    private static final Pattern MEDIA_FILE = Pattern.compile(
            "<MediaFile\\b[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*(.*?)\\s*(?:\\]\\]>)?\\s*</MediaFile>",
            Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    private final Context context;
    private final ImaSdkSettings settings;
    private final AdDisplayContainer container;
    private final CopyOnWriteArrayList<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();

    AdsLoader(Context context, ImaSdkSettings settings, AdDisplayContainer container) {
        this.context = context;
        this.settings = settings;
        this.container = container;
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    /**
     * A request with only an ad tag url therefore ends in VAST_MALFORMED_RESPONSE, where IMA would
     * load the ad from that url.
     */
    public void requestAds(AdsRequest request) {
        String response = request.getAdsResponse();
        String mediaFile = null;
        if (response != null) {
            Matcher matcher = MEDIA_FILE.matcher(response);
            if (matcher.find() && !matcher.group(1).isEmpty()) {
                mediaFile = matcher.group(1);
            }
        }
        String url = mediaFile;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (url == null) {
                AdErrorEvent event = new AdErrorEvent(new AdError(AdError.AdErrorType.LOAD,
                        AdError.AdErrorCode.VAST_MALFORMED_RESPONSE, "No linear media file in the VAST response"));
                for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                    listener.onAdError(event);
                }
            } else {
                AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager(container, url));
                for (AdsLoadedListener listener : loadedListeners) {
                    listener.onAdsManagerLoaded(event);
                }
            }
        });
    }
}
