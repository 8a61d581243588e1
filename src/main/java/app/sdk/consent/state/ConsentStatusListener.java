/*
 * Callback that is handed a ConsentStatusReader when consent status changes.
 */
package app.sdk.consent.state;

public interface ConsentStatusListener
{
    void onStatusChanged(ConsentStatusReader status);
}
