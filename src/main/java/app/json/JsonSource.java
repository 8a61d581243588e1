/*
 * Callback that judges one load attempt and its data, returning a LoadState.
 */
package app.json;

import androidx.annotation.NonNull;

import com.kochava.core.json.internal.d;

public interface JsonSource
{
    @NonNull
    LoadState fetch(final int attempt, final boolean success, @NonNull final d data);
}
