package core.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Opens web addresses of the consent SDK (privacy policy, data access and deletion pages) in the
 * device's browser.
 */
public final class Browser {

    private Browser() {
    }

    /**
     * Does nothing for a null address or when no app can open it.
     */
    public static void openUrl(@NonNull final Context context, @Nullable final Uri uri) {
        if (uri == null) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no browser
        }
    }
}
