/*
 * Stand-in for the Kochava core library (com.kochava.core), which the Maven registry does not serve.
 * Obfuscated name kept as the code calls it: the JSON object interface.
 */
package com.kochava.core.json.internal;

public interface f_2 {

    /** Indented JSON text. */
    String d();

    /** A deep copy. */
    f_2 a();

    void c(String key, String value);

    void s(String key, double value);

    void j(String key, d value);

    void p(String key, boolean value);

    void b(String key, long value);

    void k(String key, b value);

    void g(String key, f_2 value);

    /** The object under the key; when there is none, a new empty one if create is set, else null. */
    f_2 e(String key, boolean create);

    /** Removes the key. */
    void u(String key);

    /** The number of keys. */
    int length();
}
