/*
 * Counts started activities to tell when the app enters and leaves the foreground, and it forwards
 * each resume. Every listener call is posted to the dispatcher's worker rather than made on the
 * platform's callback thread. create registers the tracker with the Application so the platform
 * drives its callbacks. The started counter is the only shared state, and it is changed only under
 * the instance lock.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.task.dispatch.Dispatcher;

/**
 * Follows the app's activities and tells the listener, on the dispatcher's worker, about each
 * resumed activity and about the app moving between foreground (some activity started) and
 * background (none started).
 */
public final class LifecycleTracker implements LifecycleMarker, Application.ActivityLifecycleCallbacks {

    @NonNull
    public static LifecycleMarker create(@NonNull final Context context,
                                         @NonNull final Dispatcher dispatcher,
                                         @NonNull final ActivityLifecycleListener listener) {
        final LifecycleTracker tracker = new LifecycleTracker(dispatcher, listener);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(tracker);
        return tracker;
    }

    @NonNull
    private final Dispatcher dispatcher;
    @NonNull
    private final ActivityLifecycleListener listener;
    private int startedActivities = 0;

    private LifecycleTracker(@NonNull final Dispatcher dispatcher, @NonNull final ActivityLifecycleListener listener) {
        this.dispatcher = dispatcher;
        this.listener = listener;
    }

    @Override
    public synchronized void onActivityStarted(@NonNull final Activity activity) {
        startedActivities++;
        // Only the step from 0 to 1 reports foreground, so a second activity starting while one is
        // already started posts nothing.
        if (startedActivities == 1) {
            dispatcher.postToWorker(() -> listener.onForegroundChanged(true));
        }
    }

    @Override
    public synchronized void onActivityStopped(@NonNull final Activity activity) {
        // A stop that arrives with the count at zero is ignored, so the count never goes negative
        // and no second background report is posted.
        if (startedActivities == 0) {
            return;
        }
        startedActivities--;
        if (startedActivities == 0) {
            dispatcher.postToWorker(() -> listener.onForegroundChanged(false));
        }
    }

    @Override
    public void onActivityResumed(@NonNull final Activity activity) {
        // Not synchronized because it reads no shared state; the posted task keeps the activity
        // reference until the worker runs it.
        dispatcher.postToWorker(() -> listener.onActivityResumed(activity));
    }

    @Override
    public void onActivityCreated(@NonNull final Activity activity, @Nullable final Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(@NonNull final Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull final Activity activity, @NonNull final Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull final Activity activity) {
    }
}
