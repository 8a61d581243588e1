/*
 * Read-only view of the consent settings that ConsentController, UsPrivacyManager and
 * ConsentWorker take in place of the concrete ConsentSettings.
 */
package app.consent.controller;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.kochava.core.json.internal.f_2;

public interface ConsentSettingsSource {
    @NonNull
    Context getContext();

    @NonNull
    String getPlatform();

    @NonNull
    String getAppId();

    @NonNull
    String getAppName();

    @NonNull
    f_2 getConfig();

    @NonNull
    Uri getUri();
}
