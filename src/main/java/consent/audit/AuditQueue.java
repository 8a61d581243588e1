package consent.audit;

/**
 * Queue of audit records with access to the head entry, a size, listeners and a capacity check.
 */
public interface AuditQueue
{
    boolean enqueue(Audit audit);

    Audit get();

    int length();

    void remove();

    void clear();

    void addListener(AuditQueueListener listener);


    boolean isAvailable();
}
