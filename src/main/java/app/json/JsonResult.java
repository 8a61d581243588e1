/*
 * Load outcome that adds access to the loaded d value to RetryOptions.
 */
package app.json;

import androidx.annotation.NonNull;

import com.kochava.core.json.internal.d;

import retry.policy.RetryOptions;

public interface JsonResult
    extends RetryOptions
{
    @NonNull
    public d getJson();
}
