/*
 * Loads a bitmap from a URI as a background job and fades it into an ImageView on the UI thread.
 * doWork asks a BitmapLoader for the bitmap, passing this task as its BitmapSource. A loaded
 * bitmap is stored under the object's lock, and run is then posted to the UI, where it sets the
 * image with a 100 ms fade-in. The view is held weakly, so the job does not keep a discarded view
 * alive and skips display once the view is gone.
 */
package app.image.fade;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.task.action.internal.TaskFailedException;

import app.bitmap.BitmapLoader;
import app.bitmap.BitmapLoaderImpl;
import app.bitmap.BitmapResult;
import app.bitmap.BitmapSource;
import app.json.LoadState;
import app.json.LoadStatus;
import task.job.JobEnvironment;
import task.job.TaskJob;

import java.lang.ref.WeakReference;

final public class ImageFadeTask extends TaskJob implements ImageTask, BitmapSource, Runnable {

    @NonNull
    private final Uri uri;
    /**
     * Set by doWork; run draws nothing while it is null.
     */
    @Nullable
    private Bitmap bitmap = null;

    @NonNull
    final private WeakReference<ImageView> imageViewRef;

    @NonNull
    public static ImageTask create(@NonNull final JobEnvironment environment,
                                   @NonNull final Uri uri,
                                   @NonNull final ImageView imageView) {
        return new ImageFadeTask(environment, uri, imageView);
    }

    private ImageFadeTask(@NonNull final JobEnvironment environment,
                          @NonNull final Uri uri,
                          @NonNull final ImageView imageView) {
        super(environment);
        this.uri = uri;
        this.imageViewRef = new WeakReference<>(imageView);
    }

    @NonNull
    @Override
    public final LoadState fetch(int attempt, boolean connected, @Nullable Bitmap bitmap) {
        // When offline or given no bitmap, attempt numbers up to 4 retry and attempt 5 onward
        // fails; a bitmap while connected is success at any attempt.
        if (!connected || bitmap == null) {
            if (attempt > 4) {

                return LoadStatus.createFailure();
            }
            return LoadStatus.createRetry();
        }

        return LoadStatus.createSuccess();
    }

    @Override
    protected final boolean isReady() {
        // Reports ready only while no bitmap is stored.
        return bitmap == null;
    }

    @Override
    protected final void doWork() throws TaskFailedException {
        @NonNull
        final BitmapLoader loader = BitmapLoaderImpl.create(environment.getContext(), uri);

        @NonNull
        final BitmapResult result = loader.load(getAttemptCount(), this);

        // Results not marked retryable end this run without a bitmap: foreground ones retry after
        // the result's delay, and others fail permanently.
        if (!result.isRetryable()) {
            if (result.isForeground()) {
                failAndRetry(result.getDelay());
            } else {
                failPermanently();
            }
            return;
        }

        synchronized (this) {

            bitmap = result.getBitmap();

            @Nullable
            ImageView imageView = imageViewRef.get();
            // Posting is skipped if the view was already collected; run checks again because the
            // view may be collected between posting and running.
            if (imageView != null) {
                environment.getStore().postToUi(this);
            }
        }
    }

    @Override
    protected final long getDelay() {
        return 0;
    }

    @Override
    synchronized public void run() {
        @Nullable
        final ImageView imageView = imageViewRef.get();
        if (bitmap != null && imageView != null) {
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);

            anim.setDuration(100);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setFillAfter(true);

            imageView.startAnimation(anim);
            imageView.setImageBitmap(bitmap);
        }
    }
}
