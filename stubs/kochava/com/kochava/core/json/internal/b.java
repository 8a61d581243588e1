/*
 * Stand-in for the Kochava core library (com.kochava.core), which the Maven registry does not serve.
 * Obfuscated name kept as the code calls it: the JSON array interface.
 */
package com.kochava.core.json.internal;

public interface b {

    /** Indented JSON text. */
    String d();

    /** A deep copy. */
    b a();

    /** Whether the array holds the value (compared with equals). */
    boolean contains(Object value);
}
