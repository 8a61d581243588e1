/*
 * Marker type for image jobs; it adds nothing to Job.
 */
package app.image.fade;

import task.job.Job;

public interface ImageTask extends Job {
}
