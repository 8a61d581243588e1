/*
 * Stand-in for the Kochava core library (com.kochava.core), which the Maven registry does not serve.
 * Obfuscated name kept as the code calls it: the JSON array implementation, over org.json.
 */
package com.kochava.core.json.internal;

import org.json.JSONArray;
import org.json.JSONException;

public final class a implements b {

    final JSONArray array;

    a(JSONArray array) {
        this.array = array;
    }

    /** A new empty array. */
    public static b c() {
        return new a(new JSONArray());
    }

    /** The array parsed from the text; null when the text is not one. */
    public static b fromString(String text) {
        try {
            return new a(new JSONArray(text));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    @Override
    public String d() {
        try {
            return array.toString(2);
        } catch (JSONException e) {
            return array.toString();
        }
    }

    @Override
    public b a() {
        try {
            return new a(new JSONArray(array.toString()));
        } catch (JSONException e) {
            return c();
        }
    }

    @Override
    public String toString() {
        return array.toString();
    }

    @Override
    public boolean contains(Object value) {
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (item == null ? value == null : item.equals(value)) return true;
        }
        return false;
    }
}
