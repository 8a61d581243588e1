package log.core;

import android.util.Log;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.util.bounded.BoundedQueue;

/**
 * Manages logging.
 */
@SuppressWarnings("SameParameterValue")
public class LogManager
		implements LogBackend {

	/**
	 * Holds the state of the manager.
	 */
	@NonNull
	private final BoundedQueue<LogRecord> history = new BoundedQueue<>(5);
	private volatile int printLevel = Log.INFO;
	@Nullable
	private volatile LogSink sink = null;
	private volatile int sinkLevel = Log.ASSERT;

	/**
	 * Writes a log record, printing it and passing it to the sink depending on their levels.
	 */
	@Override
	public final void log(final int level,
						  @NonNull final String component,
						  @NonNull final String tag,
						  @Nullable final Object message) {
		// Both levels are read once, so one call works from a consistent pair even if they change
		// concurrently.
		final int myPrintLevel = printLevel;
		final int mySinkLevel = sinkLevel;
		// ASSERT records are dropped. Because the sink level defaults to ASSERT, the sink gets
		// nothing until that level is lowered.
		if (level == Log.ASSERT) {
			return;
		}
		if (myPrintLevel <= level || mySinkLevel <= level) {
			final LogRecord record = LogRecord.create(level, "Kochava", component, tag, message);
			// Only INFO and above go into the history, which is a queue bounded to 5 records.
			if (level >= Log.INFO) {
				history.add(record);
			}
			if (myPrintLevel <= level) {
				record.print();
			}
			if (mySinkLevel <= level) {
				final LogSink mySink = sink;
				if (mySink != null) {
					try {
						mySink.write(record);
					} catch (@NonNull final Throwable ignore) {
						//Errors thrown by the sink are ignored.
					}
				}
			}
		}
	}

	/**
	 * Creates a logger.
	 */
	@NonNull
	@Override
	public final Logger createLogger(@NonNull final String component, @NonNull final String tag) {
		return LogChannel.create(this, component, tag);
	}

	/**
	 * Converts the level to a printable short name.
	 */
	@NonNull
	public static String levelName(final int level) {
		switch (level) {
			case Log.INFO:
				return "I";
			case Log.ERROR:
				return "E";
			case Log.VERBOSE:
				return "V";
			case Log.DEBUG:
				return "D";
			case Log.WARN:
				return "W";
			case Log.ASSERT:
				return "N";
			// An unknown level prints as "I".
			default:
				return "I";
		}
	}
}
