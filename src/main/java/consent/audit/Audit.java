package consent.audit;

import android.content.Context;
import android.net.Uri;

import app.json.JsonResult;
import com.kochava.core.json.internal.f_2;

/**
 * An audit record that can be sent to an audit endpoint with a token and rendered as JSON.
 */
public interface Audit
{
    JsonResult send(Context context, int attemptCount, Uri endpoint, String token);

    f_2 toJson();
}
