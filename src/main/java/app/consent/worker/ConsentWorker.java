/*
 * A JobContext that also carries the consent profile and settings, so jobs built on it reach both
 * through one object; ConsentController builds the config job and the audit send job this way. The
 * dispatcher, thread type, lifecycle marker and listener go to JobContext. This class adds only
 * the two getters, which return the instances it was given. Note that getConfig returns the
 * settings source, not the f_2 config; call getConfig on that source to reach it.
 */
package app.consent.worker;

import android.content.Context;

import androidx.annotation.NonNull;

import app.consent.controller.ConsentSettingsSource;
import app.consent.profile.ConsentProfileApi;
import app.lifecycle.LifecycleMarker;
import core.task.dispatch.Dispatcher;
import core.task.runner.ThreadType;
import task.job.JobContext;
import task.job.JobListener;

public final class ConsentWorker
        extends JobContext
        implements ConsentWorkerApi {

    /**
     * ConsentController calls this with ThreadType.Worker and passes itself as the listener.
     */
    @NonNull
    public static ConsentWorkerApi create(@NonNull final Context context,
                                          @NonNull final Dispatcher executor,
                                          @NonNull final ThreadType threadType,
                                          @NonNull final LifecycleMarker store,
                                          @NonNull final JobListener listener,
                                          @NonNull final ConsentProfileApi profile,
                                          @NonNull final ConsentSettingsSource config) {
        return new ConsentWorker(context, executor, threadType, store, listener, profile, config);
    }

    @NonNull
    private final ConsentProfileApi profile;
    @NonNull
    private final ConsentSettingsSource config;

    /**
     * The LifecycleMarker that create calls store arrives here as pauser and goes straight to
     * JobContext.
     */
    private ConsentWorker(@NonNull final Context context,
                          @NonNull final Dispatcher executor,
                          @NonNull final ThreadType threadType,
                          @NonNull final LifecycleMarker pauser,
                          @NonNull final JobListener listener,
                          @NonNull final ConsentProfileApi profile,
                          @NonNull final ConsentSettingsSource config) {
        super(context, executor, threadType, pauser, listener);

        this.profile = profile;
        this.config = config;
    }

    @NonNull
    @Override
    public ConsentProfileApi getProfile() {
        return profile;
    }

    @NonNull
    @Override
    public ConsentSettingsSource getConfig() {
        return config;
    }
}
