/*
 * Key-value store for longs, strings and f_2 values, with listeners for key changes.
 */
package app.prefs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.f_2;

public interface PreferenceStore
{
    void addListener(@NonNull final PreferenceListener listener);

    void putLong(@NonNull final String key, final long value);

    void putString(@NonNull final String key, @Nullable final String value);

    @NonNull
    f_2 getJson(@NonNull final String key, final boolean immutable);

    Long getLong(@NonNull final String key, @Nullable final Long defaultValue);

    void putJson(@NonNull final String key, @NonNull final f_2 value);

    String getString(@NonNull final String key, @Nullable final String defaultValue);
}
