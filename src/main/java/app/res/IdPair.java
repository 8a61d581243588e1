/*
 * Holds two int ids, each assigned once in a static initializer.
 */
package app.res;

public final class IdPair {
    public static final int firstId;
    public static final int secondId;

    static {
        firstId = 2131361794;
        secondId = 2131361810;
    }
}
