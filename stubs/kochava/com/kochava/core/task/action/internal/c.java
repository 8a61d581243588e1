/*
 * Stand-in for the Kochava core library (com.kochava.core), not served by the Maven registry.
 * Obfuscated name kept as the code calls it: the listener that does a task action's work.
 */
package com.kochava.core.task.action.internal;

public interface c {

    /** Does the work; throws when it failed. */
    void i() throws TaskFailedException;
}
