/*
 * Builds a consent prompt view that reports confirmation through the given listener.
 */
package app.consent.ui;

import android.view.View;

import androidx.annotation.NonNull;

public interface ConsentDialogFactory {
    @NonNull
    View createView(@NonNull ConfirmListener listener);
}
