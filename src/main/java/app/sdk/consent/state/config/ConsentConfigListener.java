package app.sdk.consent.state.config;

/**
 * Notified with the previous and the new config after a config fetch succeeds.
 */
public interface ConsentConfigListener
{
    void onConfigUpdated(ConsentConfig old, ConsentConfig current);
}
