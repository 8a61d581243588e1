package log.core;

import androidx.annotation.NonNull;

/**
 * Defines a sink for additional logging calls.  This will only get reached if
 * the logging call is at the sink level or above.
 */
public interface LogSink {

	/**
	 * Called only when the record's level is at or above the manager's sink level. Anything thrown
	 * here is caught and ignored by the manager.
	 */
	void write(@NonNull final LogRecord data);

}
