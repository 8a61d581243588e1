/*
 * Stand-in for the Kochava core library (com.kochava.core), not served by the Maven registry.
 * Obfuscated name kept as the code calls it: the action that a task runs.
 */
package com.kochava.core.task.action.internal;

public interface b {

    /** Runs the action once. */
    void a() throws TaskFailedException;

    /** Resets the action before it is scheduled again. */
    void n();
}
