package task.job;

import androidx.annotation.NonNull;

/**
 * Listens for the job completion event.
 */
public interface JobListener {

	/**
	 * Done with the job.
	 */
	void onFinished(@NonNull Job job, boolean cancelled);
}
