/*
 * Callback fired when an asynchronous load task completes.
 */
package app.loader;

public interface LoadListener
{
    void onLoadComplete();
}
