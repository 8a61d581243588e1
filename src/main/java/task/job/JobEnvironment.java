package task.job;

import android.content.Context;
import androidx.annotation.NonNull;
import core.task.dispatch.Dispatcher;
import core.task.runner.ThreadType;

/**
 * Defines the environment needed for a job to run.
 */
public interface JobEnvironment {
	/**
	 * The listener notified when a job finishes.
	 *
	 * @return listener
	 */
	@NonNull
	JobListener getListener();

	/**
	 * The dispatcher used to create tasks and post work.
	 *
	 * @return store
	 */
	@NonNull
	Dispatcher getStore();

	/**
	 * Gets the thread type that tasks are run on.
	 *
	 * @return runner
	 */
	@NonNull
	ThreadType getScheduler();

	/**
	 * Gets a context to use.
	 *
	 * @return the context
	 */
	@NonNull
	Context getContext();
}
