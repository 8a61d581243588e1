/*
 * Contract for one load attempt whose outcome is settled through a JsonSource.
 */
package app.json;

import androidx.annotation.NonNull;

import retry.policy.EventListener;

public interface JsonLoader
    extends EventListener
{
    @NonNull
    JsonResult load(final int attempt, @NonNull final JsonSource resultListener);
}
