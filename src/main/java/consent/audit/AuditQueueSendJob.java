/*
 * Background job that drains the profile's audit queue to the configured audit endpoint. isReady
 * lets it start only when a config has been received, auditing is enabled and usable, and entries
 * are waiting. doWork then sends entries head first and removes each one only after its send
 * succeeds.
 */
package consent.audit;

import android.net.Uri;

import app.consent.logging.ConsentLoggerProvider;
import app.consent.profile.ConsentProfileApi;
import app.sdk.consent.state.config.ConsentConfig;
import app.consent.worker.ConsentWorkerApi;
import app.consent.worker.ConsentWorkerBase;
import log.core.Logger;
import app.json.JsonResult;
import task.job.Job;
import com.kochava.core.task.action.internal.TaskFailedException;

public final class AuditQueueSendJob
        extends ConsentWorkerBase
{
    private static final Logger logger = ConsentLoggerProvider.getInstance().createLogger("Consent", "JobAuditQueueSend");


    public static Job create(ConsentWorkerApi worker)
    {
        return new AuditQueueSendJob(worker);
    }


    private AuditQueueSendJob(ConsentWorkerApi worker)
    {
        super(worker);
    }


    @Override
    protected final boolean isReady()
    {
        final ConsentProfileApi profile = worker.getProfile();
        final ConsentConfig config = profile.getConfig();

        // A receive time of 0 is the default config's value, so no audits go out before the first
        // successful config fetch.
        final boolean hasReceived = config.getReceivedTimeMillis() > 0;
        final boolean isEnabled = config.getAudit().isEnabled();
        final boolean isReady = config.getAudit().isUsable();
        final boolean hasNoTasks = profile.getAuditQueue().length() == 0;

        // Only start when there is something queued to send
        final boolean isJob = hasReceived && isEnabled && isReady && !hasNoTasks;
        logger.debug("isJobNeedsToStart: " + isJob);
        return isJob;
    }

    @Override
    protected final long getDelay()
    {
        return 0;
    }

    @Override
    protected final void doWork() throws TaskFailedException
    {
        final ConsentProfileApi profile = worker.getProfile();
        final ConsentConfig config = profile.getConfig();

        final Uri endpoint = config.getAudit().getUri();
        final AuditQueue queue = profile.getAuditQueue();

        while (queue.length() > 0) {

            final Audit entry = queue.get();
            // A null head ends the run without failAndRetry, leaving the queue unchanged for the
            // next start.
            if (entry == null) {
                logger.debug("Failed to retrieve audit entry from queue, aborting");
                return;
            }

            final JsonResult result = entry.send(worker.getContext(), getAttemptCount(), endpoint, config.getToken());
            logger.debug(result.getPayload());

            // A failure leaves the entry at the head, so the retry sends it first.
            if (!result.isRetryable()) {
                logger.debug("Transmit failed, retrying");
                failAndRetry(result.getDelay());
                return;
            }

            logger.debug("Transmit succeeded");
            // Attempts are reset after each success, so the next entry starts with a fresh count.
            // The entry is removed only after its send, so an interruption between the two steps
            // means it is sent again later.
            resetAttempts();
            queue.remove();
        }
    }
}
