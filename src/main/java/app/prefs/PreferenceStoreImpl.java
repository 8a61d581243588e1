/*
 * Wraps one SharedPreferences file behind PreferenceStore. Writes go through edit().apply(), reads
 * take the raw value from getAll() and convert it with ObjectUtil, and f_2 values are stored as
 * their toString() text. The first addListener call registers the instance as the
 * SharedPreferences change listener, and each change is relayed to a copy of the listener list
 * posted through the Dispatcher. Every instance method is synchronized on the object.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.ObjectUtil;

import com.kochava.core.json.internal.f_2;

import core.task.dispatch.Dispatcher;

import java.util.ArrayList;
import java.util.List;

public final class PreferenceStoreImpl
    implements PreferenceStore, SharedPreferences.OnSharedPreferenceChangeListener
{
    @NonNull
    private final List<PreferenceListener> listeners = new ArrayList<PreferenceListener>();

    @NonNull
    private final SharedPreferences preferences;

    @NonNull
    private final Dispatcher executor;

    /**
     * Set on the first addListener call, so the store registers with SharedPreferences only once.
     */
    private volatile boolean registered = false;

    private PreferenceStoreImpl(@NonNull final SharedPreferences preferences, @NonNull final Dispatcher executor)
    {
        this.preferences = preferences;
        this.executor = executor;
    }

    @NonNull
    public static PreferenceStore createDefault(@NonNull final Context context, @NonNull final Dispatcher executor)
    {
        return new PreferenceStoreImpl(PreferenceManager.getDefaultSharedPreferences(context), executor);
    }

    @NonNull
    public static PreferenceStore create(@NonNull final Context context,
                                         @NonNull final Dispatcher executor,
                                         @NonNull final String preferencesName)
    {
        return new PreferenceStoreImpl(context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE), executor);
    }

    @Override
    public synchronized void addListener(@NonNull final PreferenceListener listener)
    {
        // Removing first keeps each listener in the list at most once; re-adding an existing
        // listener moves it to the end of the notification order.
        listeners.remove(listener);
        listeners.add(listener);
        if (!registered) {
            preferences.registerOnSharedPreferenceChangeListener(this);
            registered = true;
        }
    }

    @Override
    public synchronized void putLong(final String key, final long value)
    {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // following read already sees the value.
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public synchronized void putString(final String key, final String value)
    {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public synchronized f_2 getJson(@NonNull final String key, final boolean immutable)
    {
        // Reading through getAll() avoids the ClassCastException that getString throws for a
        // non-String value; the raw object goes to ObjectUtil.optString with a null default.
        final String jsonString = ObjectUtil.optString(preferences.getAll().get(key), null);
        return ObjectUtil.optJsonObject(jsonString, immutable);
    }

    @Override
    public synchronized Long getLong(@NonNull final String key, @Nullable final Long defaultValue)
    {
        final Object value = preferences.getAll().get(key);
        return ObjectUtil.optLong(value, defaultValue);
    }

    @Override
    public synchronized void putJson(@NonNull final String key, @NonNull final f_2 value)
    {
        // Stored as plain text, so getJson reads it back as a string before converting it.
        final String jsonString = value.toString();
        preferences.edit().putString(key, jsonString).apply();
    }

    @Override
    public synchronized String getString(@NonNull final String key, @Nullable final String defaultValue)
    {
        return ObjectUtil.optString(preferences.getAll().get(key), defaultValue);
    }

    @Override
    public synchronized void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key)
    {
        // Copied under the lock because the runnable iterates later, outside the lock, while
        // addListener may still change the list.
        final List<PreferenceListener> snapshot = new ArrayList<PreferenceListener>(listeners);

        if (snapshot.isEmpty()) {
            return;
        }

        // Each change posts one runnable that notifies the snapshot in list order, passing this
        // store and the changed key.
        executor.postToUi(new Runnable()
        {
            @Override
            public void run()
            {
                for (final PreferenceListener listener : snapshot) {
                    listener.onPreferenceChanged(PreferenceStoreImpl.this, key);
                }
            }
        });
    }
}
