/*
 * Stand-in for the Kochava core library (com.kochava.core), which the Maven registry does not serve.
 * Obfuscated name kept as the code calls it: the type of a JSON element.
 */
package com.kochava.core.json.internal;

public enum h_2 {
    String,
    Boolean,
    Number,
    JsonObject,
    JsonArray,
    Null
}
