/*
 * Stand-in for the Kochava core library (com.kochava.core), which the Maven registry does not serve.
 * Obfuscated name kept as the code calls it: a JSON element of any type.
 */
package com.kochava.core.json.internal;

public interface d {

    h_2 getType();

    /** The element as a JSON object; an empty object when it holds none. */
    f_2 a();
}
