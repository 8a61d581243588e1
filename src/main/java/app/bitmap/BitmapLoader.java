/*
 * Contract for loading a bitmap for a given attempt, settled through a BitmapSource.
 */
package app.bitmap;

import androidx.annotation.NonNull;

import retry.policy.EventListener;

public interface BitmapLoader
    extends EventListener
{
    @NonNull
    BitmapResult load(final int attempt, @NonNull final BitmapSource resultListener);
}
