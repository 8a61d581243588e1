// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib): records the dev key, customer id and
// in-app events; there is no attribution server, so the conversion listener hears an organic
// install once the session starts.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener listener;
    private String customerUserId;
    private boolean started;
    private final List<String> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    public synchronized void start(Context context) {
        if (started) return;
        started = true;
        if (listener != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            listener.onConversionDataSuccess(data);
        }
    }

    public synchronized void stop(boolean stop, Context context) {
        started = !stop;
    }

    public synchronized void setCustomerIdAndLogSession(String customerUserId, Context context) {
        this.customerUserId = customerUserId;
        start(context);
    }

    /**
     * Keeps only the event name and ignores the values, where the real SDK sends the event and its
     * values to AppsFlyer's servers.
     */
    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(eventName);
    }

    public synchronized String getCustomerUserId() {
        return customerUserId;
    }

    public synchronized List<String> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
