/*
 * Callbacks for activity resumes and for the app moving into or out of the foreground.
 */
package app.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface ActivityLifecycleListener {
    void onActivityResumed(@NonNull Activity activity);
    void onForegroundChanged(boolean toForeground);
}
