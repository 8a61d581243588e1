package app.sdk.consent.state.config;

import field.annotation.ConfigField;

/**
 * Holds the per-request seconds value under the "seconds_per_request" key, defaulting to 0.0 in
 * the private constructor; no accessor exposes it.
 */
public final class NetworkingConfigImpl
    implements NetworkingConfig
{
    /**
     * The number of seconds per request.
     */
    @ConfigField(key = "seconds_per_request")
    private final double secondsPerRequest;


    public static NetworkingConfig create()
    {
        return new NetworkingConfigImpl();
    }


    private NetworkingConfigImpl()
    {
        secondsPerRequest = 0.0;
    }
}
