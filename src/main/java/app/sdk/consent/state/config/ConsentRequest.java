package app.sdk.consent.state.config;

import android.content.Context;
import android.net.Uri;

import app.json.JsonResult;

/**
 * A request sent to an endpoint with an attempt count and an auth token, returning the JSON
 * result.
 */
public interface ConsentRequest
{
    JsonResult send(Context context, int attemptCount, Uri endpoint, String token);
}
