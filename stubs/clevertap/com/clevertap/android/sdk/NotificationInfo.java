// Stand-in for the CleverTap Android SDK (com.clevertap.android.sdk.NotificationInfo): whether a push
// message's data came from CleverTap (it carries the SDK's "wzrk_pn" marker).
package com.clevertap.android.sdk;

public final class NotificationInfo {

    public final boolean fromCleverTap;

    NotificationInfo(boolean fromCleverTap) {
        this.fromCleverTap = fromCleverTap;
    }
}
