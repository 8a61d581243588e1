package util.json;

import androidx.annotation.Nullable;

import com.kochava.core.json.internal.a;
import com.kochava.core.json.internal.b;
import com.kochava.core.json.internal.c;
import com.kochava.core.json.internal.f_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a value as a JSON object or array: a JSON value as it is, or the text of one parsed; null
 * when it is neither.
 */
public final class JsonUtil
{
    private JsonUtil()
    {
    }

    @Nullable
    public static f_2 optJsonObject(@Nullable final Object value)
    {
        if (value instanceof f_2) {
            return (f_2) value;
        }
        if (value instanceof String) {
            try {
                return c.g(new JSONObject((String) value)).a();
            } catch (final JSONException ignored) {
                return null;
            }
        }
        return null;
    }

    @Nullable
    public static b optJsonArray(@Nullable final Object value)
    {
        if (value instanceof b) {
            return (b) value;
        }
        return value instanceof String ? a.fromString((String) value) : null;
    }
}
