// Stand-in for the Facebook Android SDK (com.facebook:facebook-core): SDK settings. It records what
// it is given; no request leaves the device.
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public final class FacebookSdk {
    private static final int DEFAULT_CALLBACK_REQUEST_CODE_OFFSET = 0xface;
    private static boolean debugEnabled;
    private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<>();

    private FacebookSdk() {
    }

    /**
     * Always 0xface in this stub; the SDK returns the offset chosen at initialization, which is
     * 0xface by default.
     */
    public static int getCallbackRequestCodeOffset() {
        return DEFAULT_CALLBACK_REQUEST_CODE_OFFSET;
    }

    /** True for the request codes the SDK uses for its own activities. */
    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode >= DEFAULT_CALLBACK_REQUEST_CODE_OFFSET
                && requestCode < DEFAULT_CALLBACK_REQUEST_CODE_OFFSET + 100;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    public static boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
        return loggingBehaviors.contains(behavior);
    }

    private static boolean autoInitEnabled = true;
    private static boolean autoLogAppEventsEnabled = true;
    private static boolean fullyInitialized;

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static boolean getAutoLogAppEventsEnabled() {
        return autoLogAppEventsEnabled;
    }

    /**
     * Only sets a flag here; the SDK also starts its initialization work from this call.
     */
    public static void fullyInitialize() {
        fullyInitialized = true;
    }
}
