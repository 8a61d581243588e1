/*
 * The JobEnvironment that consent jobs see, with the profile and the settings source added.
 * getConfig returns the settings source, not the f_2 config.
 */
package app.consent.worker;

import androidx.annotation.NonNull;

import app.consent.controller.ConsentSettingsSource;
import app.consent.profile.ConsentProfileApi;
import task.job.JobEnvironment;

public interface ConsentWorkerApi
        extends JobEnvironment {
    @NonNull
    ConsentProfileApi getProfile();

    @NonNull
    ConsentSettingsSource getConfig();
}
