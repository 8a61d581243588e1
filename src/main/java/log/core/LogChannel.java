package log.core;

import android.util.Log;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * This is a simple logger class that implements the logger interface.  It does not do much but redirects a log command
 * to the log handler with a level change.
 */
final class LogChannel
		implements Logger {
	@NonNull
	private final LogBackend manager;

	@NonNull
	private final String component;

	@NonNull
	private final String tag;

	private LogChannel(@NonNull final LogBackend manager,
					   @NonNull final String component,
					   @NonNull final String tag) {
		this.manager = manager;
		this.component = component;
		this.tag = tag;
	}

	/**
	 * This is the only way to build a channel, since the constructor is private.
	 */
	@NonNull
	static Logger create(@NonNull final LogBackend manager,
						 @NonNull final String component,
						 @NonNull final String tag) {
		return new LogChannel(manager, component, tag);
	}

	@Override
	public final void debug(@Nullable final Object message) {
		// Each method passes one fixed android.util.Log level. The channel's tag ends up as the
		// record title and the component as the record component.
		manager.log(Log.DEBUG, component, tag, message);
	}

	@Override
	public final void info(@Nullable final Object message) {
		manager.log(Log.INFO, component, tag, message);
	}

	@Override
	public final void error(@Nullable final Object message) {
		manager.log(Log.ERROR, component, tag, message);
	}

	@Override
	public final void warn(@Nullable final Object message) {
		manager.log(Log.WARN, component, tag, message);
	}

	@Override
	public final void verbose(@Nullable final Object message) {
		manager.log(Log.VERBOSE, component, tag, message);
	}
}
