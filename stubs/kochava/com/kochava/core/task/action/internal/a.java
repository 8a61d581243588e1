/*
 * Stand-in for the Kochava core library (com.kochava.core), not served by the Maven registry.
 * Obfuscated name kept as the code calls it: the task action that hands its run to a listener.
 */
package com.kochava.core.task.action.internal;

public final class a implements b {

    private final c listener;

    private a(c listener) {
        this.listener = listener;
    }

    /** Builds an action that runs the listener's work. */
    public static b b(c listener) {
        return new a(listener);
    }

    @Override
    public void a() throws TaskFailedException {
        listener.i();
    }

    @Override
    public void n() {
        // The action keeps no state between runs, so there is nothing to reset.
    }
}
