package log.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Backend that log records are written to.
 */
public interface LogBackend {
	/**
	 * Writes to the backend log manager.
	 */
	void log(int level,
			 @NonNull String component,
			 @NonNull String tag,
			 @Nullable Object message);

	/**
	 * Creates a logger.
	 */
	@NonNull
	Logger createLogger(@NonNull String component, @NonNull String tag);
}
