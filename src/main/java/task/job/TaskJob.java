package task.job;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.kochava.core.task.action.internal.TaskFailedException;
import com.kochava.core.task.action.internal.c;
import core.task.runner.Task;
import core.task.runner.TaskCompleteListener;

/**
 * A task job is a type of Job that runs its work through a Task and handles the task's completion callback
 * to either retry or complete the job.
 * <p>
 * The public methods that change state are synchronized. The work itself runs under a separate lock so that
 * only one unit of work may occur at a time.
 */
public abstract class TaskJob
		implements Job,
		c,
		TaskCompleteListener {
	/**
	 * The task that runs the work of this job.
	 */
	private final Task timer;

	/**
	 * The environment this job runs in.
	 */
	@NonNull
	protected final JobEnvironment environment;

	/**
	 * Ensures only one thread of do work will happen at a time.
	 */
	@NonNull
	private final Object lock = new Object();

	/**
	 * The current state of the job.
	 */
	@NonNull
	private volatile JobStatus state = JobStatus.Pending;

	/**
	 * The number of times the work has been run.
	 */
	@IntRange(from = 0)
	private volatile int attemptCount = 0;

	/**
	 * The amount of time to delay the next retry in milliseconds.  Negative is no retry and 0 is immediate retry.
	 */
	private volatile long retryDelayMs = -1;

	/**
	 * Cancels the timer, marks the job started and runs it after the delay.
	 */
	private void schedule(final long delay) {
		// Any queued run is cancelled first, so rescheduling never leaves two runs pending on the
		// same task.
		cancelTimer();
		state = JobStatus.Started;
		// Each run starts with no retry; doWork must call failAndRetry again to get another retry.
		resetDelay();
		// A delay of zero or less starts the task at once.
		if (delay > 0) {
			timer.schedule(delay);
		} else {
			timer.start();
		}
	}

	public TaskJob(@NonNull final JobEnvironment environment) {
		this.environment = environment;
		// The task is built once and reused for every run and retry, with this job as its
		// completion listener so onComplete follows each run.
		timer = environment.getStore().createTaskWithListener(environment.getScheduler(), com.kochava.core.task.action.internal.a.b(this), this);
	}

	/**
	 * Marks the job pending.
	 */
	private void markPending() {
		state = JobStatus.Pending;
	}


	/**
	 * Stops the timer without firing.
	 */
	private void cancelTimer() {
		timer.cancel();
	}

	/**
	 * Set to halted means that the job is not permitted to proceed and will not automatically report the state.
	 */
	private volatile boolean halted = false;

	/**
	 * Can be called to determine if this job can run currently.  Returns false if it is already started.
	 */
	@Override
	public final synchronized boolean canStart() {
		if (isStarted()) {
			return false;
		}
		return (isReady());
	}


	/**
	 * Counts the attempt and runs the work under the lock so that only one unit of work may occur at a time.
	 */
	@Override
	public final void i()
			throws TaskFailedException {
		// The count is taken under the job monitor but the work runs under lock, so synchronized
		// methods such as start or reset are not held up for the length of doWork.
		synchronized (this) {
			attemptCount++;
		}
		synchronized (lock) {
			doWork();
		}
	}


	/**
	 * Determines if the job has completed.
	 */
	@Override
	public final boolean isCompleted() {
		return (state == JobStatus.Completed);
	}

	@Override
	public final boolean isStarted() {
		return (state == JobStatus.Started);
	}

	/**
	 * Called when the task finishes.  Retries after the retry delay if one is set, otherwise completes the job.
	 */
	@Override
	public final synchronized void onComplete(final boolean cancelled, @NonNull final Task timer) {
		cancelTimer();
		// While halted, a finished run changes no state and the listener is not told.
		if (halted) {
			return;
		}
		// A cancelled task always completes, even if a retry delay was set. A negative delay, the
		// value after each schedule, also completes.
		if (cancelled || retryDelayMs < 0) {
			complete(cancelled);
		} else {
			schedule(retryDelayMs);
		}
	}

	/**
	 * Notifies complete.
	 */
	private void complete(final boolean cancelled) {
		cancelTimer();

		// State is set before the post, so isCompleted is already true when the listener runs.
		state = JobStatus.Completed;
		environment.getStore().postToUi(new Runnable() {
			@Override
			public void run() {
				environment.getListener().onFinished(TaskJob.this, cancelled);
			}
		});
	}

	/**
	 * Executes the unit of work remaining.
	 *
	 * @throws TaskFailedException if the work failed
	 */
	protected abstract void doWork()
			throws TaskFailedException;

	/**
	 * Determines if the job is ready to proceed.
	 *
	 * @return {@code true} if the job is ready
	 */
	protected abstract boolean isReady();

	/**
	 * Overridden to return the delay for this job.
	 *
	 * @return 0 or more if there is a delay in milliseconds
	 */
	@IntRange(from = 0)
	protected abstract long getDelay();

	/**
	 * This resets the job to pending so that it can be reused.
	 * Does nothing if the job is already pending.
	 */
	public final synchronized void reset() {
		// Calling reset on a pending job does nothing.
		if (isPending()) {
			return;
		}

		markPending();
		cancelTimer();
		resetAttempts();
		resetDelay();
	}

	/**
	 * Clears the retry delay.
	 */
	private void resetDelay() {
		retryDelayMs = -1;
	}

	/**
	 * Signals a permanent failure on the job.
	 */
	protected final synchronized void failPermanently()
			throws TaskFailedException {
		// Clearing the delay makes onComplete finish the job, even if failAndRetry set a delay
		// earlier in the same run.
		resetDelay();
		throw new TaskFailedException("Job failed and will not retry");
	}

	/**
	 * Signals a retryable failure of the job.
	 */
	protected final synchronized void failAndRetry(@IntRange(from = 0) final long delay)
			throws TaskFailedException {
		// onComplete reads this after the throw. For example, 5000 reruns the work about 5000 ms
		// later and 0 reruns it at once.
		retryDelayMs = delay;
		throw new TaskFailedException("Job failed and will retry after " + retryDelayMs + " milliseconds");
	}

	/**
	 * Returns how many times the work has been run, including the current run.
	 */
	protected final int getAttemptCount() {
		return attemptCount;
	}

	/**
	 * Starts the job if it is pending or completed.  If the job cannot start it is marked completed.
	 */
	@Override
	public final synchronized void start() {
		if (isPending() || isCompleted()) {
			// A job that is not ready is completed as cancelled without running, and the listener
			// is still notified.
			if (canStart() == false) {
				complete(true);
				return;
			}
			// A completed job has its attempts and delay cleared before it runs again. Calling
			// start on a started job does nothing.
			if (isCompleted()) {
				reset();
			}
			schedule(getDelay());
		}
	}

	/**
	 * Determines if the job has yet to start.
	 */
	public final boolean isPending() {
		return (state == JobStatus.Pending);
	}


	/**
	 * Resets the attempt count.
	 */
	protected final synchronized void resetAttempts() {
		attemptCount = 0;
	}
}
