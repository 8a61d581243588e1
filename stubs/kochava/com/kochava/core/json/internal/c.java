/*
 * Stand-in for the Kochava core library (com.kochava.core), which the Maven registry does not serve.
 * Obfuscated name kept as the code calls it: the JSON element implementation and its factories.
 */
package com.kochava.core.json.internal;

import org.json.JSONArray;
import org.json.JSONObject;

public final class c implements d {

    /** A String, Boolean, Number, JSONObject, JSONArray or JSONObject.NULL. */
    final Object value;

    private c(Object value) {
        this.value = value;
    }

    /** An element holding the value (a string, number, boolean, org.json value or a wrapper of one). */
    public static d g(Object value) {
        if (value instanceof e_2) {
            return new c(((e_2) value).json);
        }
        if (value instanceof a) {
            return new c(((a) value).array);
        }
        return new c(value == null ? JSONObject.NULL : value);
    }

    /** An element holding the object. */
    public static d d(f_2 object) {
        return g(object);
    }

    @Override
    public h_2 getType() {
        if (value instanceof JSONObject) {
            return h_2.JsonObject;
        }
        if (value instanceof JSONArray) {
            return h_2.JsonArray;
        }
        if (value instanceof java.lang.String) {
            return h_2.String;
        }
        if (value instanceof java.lang.Boolean) {
            return h_2.Boolean;
        }
        if (value instanceof java.lang.Number) {
            return h_2.Number;
        }
        return h_2.Null;
    }

    @Override
    public f_2 a() {
        return value instanceof JSONObject ? new e_2((JSONObject) value) : e_2.y();
    }

    /** The element as JSON text. */
    @Override
    public java.lang.String toString() {
        return value instanceof java.lang.String ? JSONObject.quote((java.lang.String) value) : value.toString();
    }
}
