package app.sdk.consent.state.config;

/**
 * Bounds, in milliseconds, that ConsentConfigJob uses to decide when to refetch config.
 */
public interface RefreshWindow
{
    /**
     * The minimum amount of time between loads.
     *
     * @return The amount of time in milliseconds.
     */
    long getMinimum();

    /**
     * The maximum amount of time between refreshes.
     *
     * @return The amount of time in milliseconds.
     */
    long getMaximum();
}
