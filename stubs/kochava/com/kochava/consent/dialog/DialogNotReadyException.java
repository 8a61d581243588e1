// Stand-in for the Kochava consent SDK (com.kochava.consent.dialog.DialogNotReadyException): thrown
// when a consent dialog is asked for before the SDK and its dialog config are ready.
package com.kochava.consent.dialog;

public final class DialogNotReadyException extends Exception {
    public DialogNotReadyException(String message) {
        super(message);
    }
}
