/*
 * Stand-in for the Kochava core library (com.kochava.core), which the Maven registry does not serve.
 * Obfuscated name kept as the code calls it: the JSON object implementation, over org.json.
 */
package com.kochava.core.json.internal;

import org.json.JSONException;
import org.json.JSONObject;

public final class e_2 implements f_2 {

    final JSONObject json;

    e_2(JSONObject json) {
        this.json = json;
    }

    /** A new empty object. */
    public static f_2 y() {
        return new e_2(new JSONObject());
    }

    /** The object parsed from the text; an empty object when the text is not one. */
    public static f_2 A(String text) {
        try {
            return new e_2(new JSONObject(text));
        } catch (JSONException | NullPointerException e) {
            return y();
        }
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
            // a NaN or infinite number is not valid JSON and is not stored
        }
    }

    @Override
    public String d() {
        try {
            return json.toString(2);
        } catch (JSONException e) {
            return json.toString();
        }
    }

    @Override
    public f_2 a() {
        return A(json.toString());
    }

    @Override
    public void c(String key, String value) {
        put(key, value == null ? JSONObject.NULL : value);
    }

    @Override
    public void s(String key, double value) {
        put(key, value);
    }

    @Override
    public void j(String key, d value) {
        put(key, ((c) value).value);
    }

    @Override
    public void p(String key, boolean value) {
        put(key, value);
    }

    @Override
    public void b(String key, long value) {
        put(key, value);
    }

    @Override
    public void k(String key, b value) {
        put(key, ((a) value).array);
    }

    @Override
    public void g(String key, f_2 value) {
        put(key, ((e_2) value).json);
    }

    @Override
    public f_2 e(String key, boolean create) {
        JSONObject value = json.optJSONObject(key);
        if (value != null) {
            return new e_2(value);
        }
        return create ? y() : null;
    }

    @Override
    public void u(String key) {
        json.remove(key);
    }

    @Override
    public String toString() {
        return json.toString();
    }

    @Override
    public int length() {
        return json.length();
    }
}
