package app.sdk.core.util.internal;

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
}
