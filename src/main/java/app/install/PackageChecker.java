/*
 * Checks whether a Context belongs to the expected application package.
 */
package app.install;

import android.content.Context;

import androidx.annotation.NonNull;

public interface PackageChecker
{
    boolean matchesPackage(@NonNull final Context context);
}
