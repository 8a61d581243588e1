// Stand-in for the CleverTap Android SDK (com.clevertap.android.sdk.ActivityLifecycleCallback):
// registers the SDK's activity callbacks, which here only note the resumed activity.
package com.clevertap.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityLifecycleCallback {

    private static boolean registered;
    private static String currentActivity;

    private ActivityLifecycleCallback() {
    }

    public static synchronized void register(Application application) {
        if (registered) return;
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            // Only the resumed activity's class name is kept here; the real SDK's callbacks also
            // pass lifecycle events on to CleverTapAPI for its session tracking.
            @Override public void onActivityResumed(Activity activity) { currentActivity = activity.getLocalClassName(); }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    public static String getCurrentActivity() {
        return currentActivity;
    }
}
