/*
 * LogRecord holds one log entry. The create method turns any message object into text once, and
 * the record keeps the level, tag, component, title and that text as public final fields.
 * LogManager builds a record when a call passes its print or sink level, then prints it or hands
 * it to the sink.
 */
package log.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.b;
import com.kochava.core.json.internal.f_2;
import util.json.JsonUtil;

/**
 * Defines an internal storage class for the logging system.
 */
public final class LogRecord {

	private LogRecord(final int level,
					 @NonNull final String tag,
					 @NonNull final String component,
					 @NonNull final String title,
					 @NonNull final String message) {
		this.level = level;
		this.tag = tag;
		this.component = component;
		this.title = title;
		this.message = message;
	}

	public final int level;

	@NonNull
	public final String tag;

	@NonNull
	public final String component;

	@NonNull
	public final String title;

	@NonNull
	public final String message;

	/**
	 * A String is passed first to JsonUtil.optJsonObject and then to optJsonArray. If either
	 * returns non-null, that result's d() is used; otherwise the raw string is kept. A Throwable
	 * becomes its stack trace, null becomes "null", and any exception during conversion yields an
	 * empty string.
	 */
	@NonNull
	private static String toText(@Nullable final Object message) {
		try {
			if (message instanceof String) {
				//Converts from string if possible.
				{
					final f_2 jsonMessage = JsonUtil.optJsonObject(message);
					if (jsonMessage != null) {
						return jsonMessage.d();
					}
				}
				{
					final b jsonMessage = JsonUtil.optJsonArray(message);
					if (jsonMessage != null) {
						return jsonMessage.d();
					}
				}
				return (String) message;
			} else if (message instanceof f_2) {
				return ((f_2) message).d();
			} else if (message instanceof b) {
				return ((b) message).d();
			} else if (message instanceof Throwable) {
				return android.util.Log.getStackTraceString((Throwable) message);
			} else if (message == null) {
				return "null";
			} else {
				return message.toString();
			}
		} catch (@NonNull final Throwable ignore) {
			return "";
		}
	}

	@NonNull
	public static LogRecord create(final int level,
							@NonNull final String appTag,
							@NonNull final String componentTag,
							@NonNull final String title,
							final Object message) {
		final String tempMessage;
		tempMessage = LogRecord.toText(message);
		return new LogRecord(level, appTag, componentTag, title, tempMessage);
	}

	/**
	 * The message is split on newlines and each part is printed as its own platform log entry
	 * under "tag/component", so only the first carries the title. For example, title "T" with
	 * message "a\nb" prints "T: a" then "b".
	 */
	public final void print() {
		final String tagLine = tag + "/" + component;
		final String messageLine = title + ": " + message;
		final String[] lines = messageLine.split("\n");
		for (final String line : lines) {
			android.util.Log.println(level, tagLine, line);
		}
	}

	@NonNull
	@Override
	public final String toString() {
		// The level appears as its short letter, so ERROR gives "E/tag/component: title: message".
		return LogManager.levelName(level) + "/" + tag + "/" + component + ": " + title + ": " + message;
	}

}
