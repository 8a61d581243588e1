/*
 * Static helpers read the system clock and convert between milliseconds and fractional seconds,
 * keeping no state.
 */
package app.util;

/**
 * Wall-clock time in the units the loaders record.
 */
public final class TimeUtil
{
    private TimeUtil()
    {
    }

    public static long currentTimeMillis()
    {
        return System.currentTimeMillis();
    }

    public static double millisToSeconds(final long millis)
    {
        return millis / 1000.0;
    }

    public static long secondsToMillis(final double seconds)
    {
        // The cast truncates toward zero, so 1.2345 seconds gives 1234 milliseconds.
        return (long) (seconds * 1000.0);
    }
}
