/*
 * JobContext is a fixed bundle implementing JobEnvironment. TaskJob reads getStore and
 * getScheduler in its constructor to create its task, and reads getListener when it completes,
 * posting onFinished to the UI.
 */
package task.job;

import android.content.Context;
import androidx.annotation.NonNull;
import app.lifecycle.LifecycleMarker;
import core.task.dispatch.Dispatcher;
import core.task.runner.ThreadType;

/**
 * Holds the parameters a job needs to run.
 */
public class JobContext implements JobEnvironment {
	@NonNull
	private final Context context;
	@NonNull
	private final Dispatcher store;
	@NonNull
	private final ThreadType scheduler;
	@NonNull
	private final JobListener listener;

	/**
	 * Only the context, dispatcher, thread type and listener are stored in fields.
	 */
	public JobContext(@NonNull final Context context, @NonNull final Dispatcher store, @NonNull final ThreadType scheduler, @NonNull final LifecycleMarker lifecycleDevice, @NonNull final JobListener listener) {
		this.context = context;
		this.store = store;
		this.scheduler = scheduler;
		this.listener = listener;
	}

	@Override
	@NonNull
	public final JobListener getListener() {
		return listener;
	}

	@Override
	@NonNull
	public final Dispatcher getStore() {
		return store;
	}

	@Override
	@NonNull
	public final ThreadType getScheduler() {
		return scheduler;
	}

	@Override
	@NonNull
	public final Context getContext() {
		return context;
	}
}
