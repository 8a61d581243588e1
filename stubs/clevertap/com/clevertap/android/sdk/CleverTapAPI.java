// Stand-in for the CleverTap Android SDK (com.clevertap.android.sdk.CleverTapAPI): records the
// profile, events and settings it is given; nothing leaves the device.
package com.clevertap.android.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleverTapAPI {

    public enum LogLevel { OFF, INFO, DEBUG, VERBOSE }

    private static CleverTapAPI defaultInstance;
    private static LogLevel debugLevel = LogLevel.INFO;

    private final Map<String, Object> profile = new HashMap<>();
    private final List<String> events = new ArrayList<>();
    private String fcmToken;
    private boolean optOut;
    private boolean deviceNetworkInfoReporting;

    private CleverTapAPI() {
    }

    public static synchronized CleverTapAPI getDefaultInstance(Context context) {
        // Context is ignored and an instance is always made here, while the real SDK returns null
        // when the manifest lacks its account credentials.
        if (defaultInstance == null) defaultInstance = new CleverTapAPI();
        return defaultInstance;
    }

    public static void setDebugLevel(LogLevel level) {
        debugLevel = level;
    }

    public static LogLevel getDebugLevel() {
        return debugLevel;
    }

    /** Creates the notification channel the SDK posts its messages to (API 26+). */
    public static void createNotificationChannel(Context context, String channelId, CharSequence channelName,
                                                 String channelDescription, int importance, boolean showBadge) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(channelDescription);
        channel.setShowBadge(showBadge);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }

    private static final List<android.os.Bundle> renderedNotifications = new ArrayList<>();

    /** A push message is CleverTap's when its data carries the SDK's "wzrk_pn" marker. */
    public static NotificationInfo getNotificationInfo(android.os.Bundle extras) {
        return new NotificationInfo(extras != null && extras.containsKey("wzrk_pn"));
    }

    /** Records a CleverTap push message that the SDK would render. */
    public static void createNotification(Context context, android.os.Bundle extras) {
        synchronized (renderedNotifications) {
            // Only stored in this stub; the real SDK builds and posts the notification.
            renderedNotifications.add(extras);
        }
    }

    public synchronized void onUserLogin(Map<String, Object> profile) {
        this.profile.clear();
        this.profile.putAll(profile);
    }

    public synchronized void pushProfile(Map<String, Object> profile) {
        this.profile.putAll(profile);
    }

    public synchronized void pushFcmRegistrationId(String token, boolean register) {
        fcmToken = register ? token : null;
    }

    public synchronized void pushEvent(String eventName, Map<String, Object> properties) {
        // Only the name is kept and the properties are dropped; the real SDK queues the event with
        // its properties and sends it to its servers.
        if (!optOut) events.add(eventName);
    }

    public synchronized void setOptOut(boolean optOut) {
        this.optOut = optOut;
    }

    public synchronized void enableDeviceNetworkInfoReporting(boolean enabled) {
        deviceNetworkInfoReporting = enabled;
    }

    public synchronized Map<String, Object> getProfile() {
        return new HashMap<>(profile);
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
