package app.util;

import android.content.Context;

import androidx.annotation.NonNull;

public final class AppUtil
{
    private AppUtil()
    {
    }

    /**
     * The package name of the application that the context runs in.
     */
    @NonNull
    public static String getApplicationPackage(@NonNull final Context context)
    {
        return context.getApplicationInfo().packageName;
    }
}
