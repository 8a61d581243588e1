/*
 * Callback run after the consent dialog has stored the user's opt-out choice.
 */
package app.consent.ui;

public interface ConfirmListener {
    void onConfirm();
}
