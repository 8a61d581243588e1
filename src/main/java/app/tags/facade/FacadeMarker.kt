/*
 * Declares an empty marker interface, which ReloadPresenter takes as its facade.
 */
package app.tags.facade

interface FacadeMarker
