package log.core;

import androidx.annotation.Nullable;

/**
 * This interface contains the input methods for logging.
 */
public interface Logger {
	/**
	 * Does debug level logging.
	 */
	void debug(@Nullable Object message);

	/**
	 * Logs at info level.
	 */
	void info(@Nullable Object message);

	/**
	 * Logs at error level.
	 */
	void error(@Nullable Object message);

	/**
	 * Logs at warn level.
	 */
	void warn(@Nullable Object message);

	/**
	 * Logs at verbose level.
	 */
	void verbose(@Nullable Object message);
}
