package app.sdk.consent.state.config;

import field.annotation.ConfigField;
import app.util.TimeUtil;

/**
 * Stores the window in seconds, as received from config, and converts it to milliseconds on each
 * read.
 */
public final class RefreshWindowImpl
        implements RefreshWindow
{
    /**
     * The minimum amount of time between loads, in seconds.
     */
    @ConfigField(key = "refresh_minimum")
    private final double refreshMinimum;

    /**
     * The maximum amount of time between refreshes, in seconds.
     */
    @ConfigField(key = "refresh_maximum")
    private final double refreshMaximum;


    public static RefreshWindow create()
    {
        return new RefreshWindowImpl();
    }


    private RefreshWindowImpl()
    {
        // Defaults are 10 and 60 minutes, that is 600 and 3600 seconds, reported as 600000 and
        // 3600000 ms.
        refreshMinimum = 10 * 60.0;
        refreshMaximum = 60 * 60.0;
    }

    @Override
    public final long getMinimum()
    {
        return TimeUtil.secondsToMillis(refreshMinimum);
    }

    @Override
    public final long getMaximum()
    {
        return TimeUtil.secondsToMillis(refreshMaximum);
    }
}
