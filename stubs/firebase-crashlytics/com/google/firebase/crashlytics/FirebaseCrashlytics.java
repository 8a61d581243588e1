// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics): keeps the
// custom keys, user id and recorded exceptions; no report is sent.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private boolean collectionEnabled = true;
    private String userId = "";
    private final Map<String, Object> keys = new HashMap<>();
    private final List<Throwable> exceptions = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    /**
     * Held in memory only; Crashlytics persists this setting so that it also holds on later
     * launches.
     */
    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }

    public synchronized void setCustomKey(String key, String value) {
        keys.put(key, value);
    }

    public synchronized void setCustomKey(String key, int value) {
        keys.put(key, value);
    }

    public synchronized void setCustomKey(String key, boolean value) {
        keys.put(key, value);
    }

    public synchronized void recordException(Throwable throwable) {
        if (collectionEnabled) exceptions.add(throwable);
    }

    public synchronized Map<String, Object> getCustomKeys() {
        return new HashMap<>(keys);
    }

    public synchronized String getUserId() {
        return userId;
    }
}
