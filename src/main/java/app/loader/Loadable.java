/*
 * Reports whether a load has finished successfully.
 */
package app.loader;

public interface Loadable
{
    boolean isLoaded();
}
