package consent.audit;

import app.storage.queue.QueueEvent;

/**
 * Receives the audit queue and the event after that queue changes.
 */
public interface AuditQueueListener
{
    void onQueueChanged(AuditQueue source, QueueEvent event);
}
