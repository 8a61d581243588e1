/*
 * Read-only view of consent status: readiness and membership of named modes.
 */
package app.sdk.consent.state;

public interface ConsentStatusReader
{
    boolean isReady();

    boolean hasMode(String mode);
}
