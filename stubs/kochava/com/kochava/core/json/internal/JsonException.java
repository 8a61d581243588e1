/*
 * Stand-in for the Kochava core library (com.kochava.core), which the Maven registry does not serve:
 * thrown when a JSON value does not fit the object it is mapped to.
 */
package com.kochava.core.json.internal;

public final class JsonException extends Exception {

    public JsonException(String message) {
        super(message);
    }
}
