// Stand-in for the Kochava Tracker SDK v3 (com.kochava.base.Tracker): keeps the configuration, a
// device id for this install, the events it is sent and the consent state. With no Kochava server,
// consent is not required unless a caller says so.
package com.kochava.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class Tracker {

    private static Configuration configuration;
    private static String deviceId;
    private static final List<Event> events = new ArrayList<>();
    private static boolean consentRequired;
    private static boolean consentGranted;
    private static boolean consentShouldPrompt;

    private Tracker() {
    }

    public static synchronized void configure(Configuration config) {
        configuration = config;
        if (deviceId == null) deviceId = "KA" + UUID.randomUUID().toString().replace("-", "");
    }

    public static synchronized boolean isConfigured() {
        return configuration != null;
    }

    /** The install's device id; empty until configured. */
    public static synchronized String getDeviceId() {
        return deviceId != null ? deviceId : "";
    }

    public static synchronized void sendEvent(Event event) {
        if (configuration != null && (!consentRequired || consentGranted)) events.add(event);
    }

    public static synchronized List<Event> getSentEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    public static synchronized void setConsentRequired(boolean required) {
        consentRequired = required;
        consentShouldPrompt = required && !consentGranted;
    }

    public static synchronized void setConsentGranted(boolean granted) {
        consentGranted = granted;
        consentShouldPrompt = false;
    }

    public static synchronized boolean isConsentGrantedOrNotRequired() {
        return !consentRequired || consentGranted;
    }

    public static synchronized boolean isConsentShouldPrompt() {
        return consentShouldPrompt;
    }

    public static synchronized void clearConsentShouldPrompt() {
        consentShouldPrompt = false;
    }

    public static final class Configuration {
        private final Context context;
        private String appGuid;
        private boolean intelligentConsentManagement;
        private int logLevel;

        public Configuration(Context context) {
            this.context = context.getApplicationContext();
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        /**
         * Only stored: here consent is required only after setConsentRequired, while the SDK with
         * this on learns from its server whether consent applies.
         */
        public Configuration setIntelligentConsentManagement(boolean enabled) {
            intelligentConsentManagement = enabled;
            return this;
        }

        /**
         * Only stored; this stub logs nothing.
         */
        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public String getAppGuid() {
            return appGuid;
        }
    }

    public static final class Event {
        private final int eventType;
        private String name;
        private String userId;
        private String contentType;
        private String contentId;

        public Event(int eventType) {
            this.eventType = eventType;
        }

        public Event setName(String name) {
            this.name = name;
            return this;
        }

        public Event setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Event setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Event setContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        public int getEventType() {
            return eventType;
        }

        public String getName() {
            return name;
        }
    }
}
