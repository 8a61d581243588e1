/*
 * Holds, in final fields, the values the consent components read: the Android context, app id,
 * platform, app name, an f_2 config instance and a Uri. ConsentController, the privacy manager and
 * the worker read it through ConsentSettingsSource. Fields never change after construction, but
 * getConfig hands every caller the same f_2 instance, and ConsentController's identity methods
 * call c and u on it.
 */
package app.consent.controller;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.kochava.core.json.internal.f_2;

public final class ConsentSettings
        implements ConsentSettingsSource {

    /**
     * Arguments are stored as given, with no checks. The app id comes before the platform here,
     * and the constructor keeps that order.
     */
    @NonNull
    public static ConsentSettingsSource create(@NonNull final Context context,
                                               @NonNull final String appId,
                                               @NonNull final String platform,
                                               @NonNull final String appName,
                                               @NonNull final f_2 config,
                                               @NonNull final Uri uri) {


        return new ConsentSettings(context, appId, platform, appName, config, uri);
    }

    @NonNull
    private final Context context;
    @NonNull
    private final String platform;
    @NonNull
    private final String appId;
    @NonNull
    private final String appName;
    @NonNull
    private final f_2 config;
    @NonNull
    private final Uri uri;

    /**
     * The parameter order differs from the field declaration order, and each assignment matches by
     * name.
     */
    private ConsentSettings(@NonNull final Context context,
                            @NonNull final String appId,
                            @NonNull final String platform,
                            @NonNull final String appName,
                            @NonNull final f_2 config,
                            @NonNull final Uri uri) {
        this.context = context;
        this.platform = platform;
        this.appId = appId;
        this.appName = appName;
        this.config = config;
        this.uri = uri;
    }

    @NonNull
    @Override
    public String getAppName() {
        return appName;
    }

    @NonNull
    @Override
    public f_2 getConfig() {
        // Returns the same instance on every call, so a change made through it by one caller shows
        // up for every other reader.
        return config;
    }

    @NonNull
    @Override
    public String getAppId() {
        return appId;
    }

    @NonNull
    @Override
    public Uri getUri() {
        return uri;
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }

    @NonNull
    @Override
    public String getPlatform() {
        return platform;
    }
}
