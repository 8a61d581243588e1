/*
 * Empty marker interface with no members; it only tags a type.
 */
package app.lifecycle;

public interface LifecycleMarker {
}
