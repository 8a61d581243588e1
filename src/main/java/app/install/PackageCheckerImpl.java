/*
 * Process-wide checker, obtained through getInstance, that compares a context's package name with
 * the package reported by AppUtil.
 */
package app.install;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppUtil;

public final class PackageCheckerImpl
    implements PackageChecker
{
    /**
     * Double-checked locking: volatile makes the instance created inside the lock visible to
     * readers that skip the lock.
     */
    @Nullable
    private static volatile PackageChecker instance = null;
    private static final Object lock = new Object();

    // Can Be Null to Determine Auto Package
    @Nullable
    private String expectedPackage = null;

    @NonNull
    public static PackageChecker getInstance()
    {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PackageCheckerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public final synchronized boolean matchesPackage(@NonNull final Context context)
    {
        final String contextPackage = context.getPackageName();
        final String applicationPackage = AppUtil.getApplicationPackage(context);

        // With expectedPackage null, the first clause compares the two packages, so "a.b" for both
        // gives true; otherwise the application package must equal expectedPackage, and
        // equals(null) is false.
        return (expectedPackage == null && applicationPackage.equals(contextPackage))
            || applicationPackage.equals(expectedPackage);
    }
}
