package app.sdk.core.util.internal;

import android.net.Uri;

import androidx.annotation.Nullable;

public final class UriUtils
{
    private UriUtils()
    {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(@Nullable final String value)
    {
        return value == null || value.isEmpty();
    }

    /**
     * The parsed address, or null for null or "".
     */
    @Nullable
    public static Uri toUri(@Nullable final String value)
    {
        return isEmpty(value) ? null : Uri.parse(value);
    }
}
