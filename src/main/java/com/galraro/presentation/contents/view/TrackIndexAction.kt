/*
 * Each invoke asks the view's presenter to refresh the shelf at the captured index.
 */
package com.galraro.presentation.contents.view

private class TrackIndexAction(private val index: Int, private val view: ContentView) : () -> Unit {
    override fun invoke() {
        view.presenter.refreshShelf(index)
    }
}
