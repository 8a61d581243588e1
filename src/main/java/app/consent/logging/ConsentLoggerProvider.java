/*
 * Lazily creates one shared LogBackend for the consent code using double-checked locking. The
 * volatile field lets the unlocked first check see a fully built instance, and the lock stops two
 * threads from both creating one.
 */
package app.consent.logging;

import log.core.LogBackend;
import log.core.LogManager;

public final class ConsentLoggerProvider
        extends LogManager {

    private static volatile LogBackend logger;
    private final static Object lock = new Object();

    public static LogBackend getInstance() {
        if (logger == null) {
            synchronized (lock) {
                if (logger == null) {
                    logger = new ConsentLoggerProvider();
                }
            }
        }

        return logger;
    }
}
