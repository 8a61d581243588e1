package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.e_2;
import com.kochava.core.json.internal.f_2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads loosely typed values (as SharedPreferences.getAll or an exception message gives them).
 */
public final class ObjectUtil
{
    private ObjectUtil()
    {
    }

    /**
     * The value as text: a string as it is, a number, boolean or JSON value in its text form, else
     * the default.
     */
    @Nullable
    public static String optString(@Nullable final Object value, @Nullable final String defaultValue)
    {
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Number || value instanceof Boolean || value instanceof f_2
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        return defaultValue;
    }

    /**
     * A number as a long, or a string holding one; anything else gives the default.
     */
    @Nullable
    public static Long optLong(@Nullable final Object value, @Nullable final Long defaultValue)
    {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (final NumberFormatException ignored) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * The JSON object in the text, parsed into a new object on every call, so a caller that changes
     * it (immutable false) never changes what is stored; missing or invalid text gives an empty one.
     */
    @NonNull
    public static f_2 optJsonObject(@Nullable final String json, final boolean immutable)
    {
        return json == null ? e_2.y() : e_2.A(json);
    }
}
