/*
 * Base for TaskJob subclasses that need ConsentWorkerApi. It hands the worker to TaskJob and also
 * keeps it with its full type for profile and settings access.
 */
package app.consent.worker;

import androidx.annotation.NonNull;

import task.job.TaskJob;

public abstract class ConsentWorkerBase
        extends TaskJob {

    @NonNull
    protected final ConsentWorkerApi worker;

    public ConsentWorkerBase(@NonNull final ConsentWorkerApi worker) {
        super(worker);
        this.worker = worker;
    }
}
