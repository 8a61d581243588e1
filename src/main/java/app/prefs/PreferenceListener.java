/*
 * Callback for a changed key in a PreferenceStore.
 */
package app.prefs;

import androidx.annotation.NonNull;

public interface PreferenceListener
{
    void onPreferenceChanged(@NonNull final PreferenceStore preferences, @NonNull final String key);
}
