package app.sdk.consent.state.config;

/**
 * Type for networking settings; it declares no methods.
 */
public interface NetworkingConfig
{
}
