// Stand-in for the Facebook Android SDK (com.facebook:facebook-core): the app events logger. It
// records the events it is given; no request leaves the device.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {

    private static final List<String> events = new ArrayList<>();
    private static boolean activated;

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static synchronized void activateApp(Application application) {
        activated = true;
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        synchronized (AppEventsLogger.class) {
            events.add(eventName);
        }
    }

    /**
     * Only the name is recorded here; valueToSum and the parameters are dropped, while the SDK
     * logs all three with the event.
     */
    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        logEvent(eventName, parameters);
    }

    public static synchronized List<String> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
