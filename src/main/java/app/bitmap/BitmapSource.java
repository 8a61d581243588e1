/*
 * Callback that judges one bitmap load attempt and answers with a LoadState.
 */
package app.bitmap;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.json.LoadState;

public interface BitmapSource
{
    @NonNull
    LoadState fetch(final int attempt, final boolean success, final Bitmap bitmap);
}
