/*
 * JobStatus lists the states TaskJob moves through: Pending, then Started, then Completed.
 */
package task.job;

public enum JobStatus {
	Pending,
	Started,
	Completed
}
