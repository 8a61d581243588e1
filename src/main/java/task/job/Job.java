package task.job;

/**
 * A job is a unit of work that is started and eventually completes.
 */
public interface Job {

	/**
	 * Starts the job if it is pending or completed.  If the job cannot start it is marked completed
	 * without running.
	 */
	void start();

	/**
	 * Determines if the job has completed.
	 *
	 * @return true if the job completed, false otherwise
	 */
	boolean isCompleted();

	/**
	 * Returns if this is currently started and waiting for a return.
	 *
	 * @return true if the job is started but not yet completed
	 */
	boolean isStarted();

	/**
	 * Determines if the job can run now.
	 * <p>
	 * If this returns false the start method will mark the job as completed without running it.
	 *
	 * @return true if the job can proceed, false otherwise
	 */
	boolean canStart();
}
