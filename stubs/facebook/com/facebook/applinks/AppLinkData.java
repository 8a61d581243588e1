// Stand-in for the Facebook Android SDK (com.facebook:facebook-applinks). App Link data is read
// from the launching intent's "al_applink_data" bundle as the SDK reads it. Deferred links come
// from Facebook's servers, which cannot be reached here, so the deferred look-up answers null.
package com.facebook.applinks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class AppLinkData {
    public static final String BUNDLE_AL_APPLINK_DATA_KEY = "al_applink_data";
    public static final String ARGUMENTS_TARGET_URL = "target_url";

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public static AppLinkData createFromActivity(Activity activity) {
        if (activity == null) return null;
        return createFromIntent(activity.getIntent());
    }

    public static AppLinkData createFromIntent(Intent intent) {
        if (intent == null) return null;
        Bundle appLinkData = intent.getBundleExtra(BUNDLE_AL_APPLINK_DATA_KEY);
        if (appLinkData == null) return null;
        String target = appLinkData.getString(ARGUMENTS_TARGET_URL);
        return new AppLinkData(target != null ? Uri.parse(target) : null);
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        completionHandler.onDeferredAppLinkDataFetched(null);
    }
}
