/*
 * Holds one int id, assigned once in a static initializer block.
 */
package app.res;

public final class IdRef {
    public static final int id;

    static {
        id = 2131689475;
    }
}
