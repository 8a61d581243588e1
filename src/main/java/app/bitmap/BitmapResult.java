/*
 * Bitmap load outcome that adds bitmap access to the RetryOptions contract.
 */
package app.bitmap;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import retry.policy.RetryOptions;

public interface BitmapResult
    extends RetryOptions
{
    @NonNull
    public Bitmap getBitmap();
}
