/*
 * Stand-in for the Kochava core library (com.kochava.core), which the Maven registry does not serve:
 * the checked exception that a task action throws when its work failed.
 */
package com.kochava.core.task.action.internal;

public final class TaskFailedException extends Exception {

    public TaskFailedException(String message) {
        super(message);
    }
}
