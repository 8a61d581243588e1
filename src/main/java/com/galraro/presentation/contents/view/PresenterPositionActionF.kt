/*
 * A no-argument callback that calls the presenter's loadShelf with the index captured at
 * construction.
 */
package com.galraro.presentation.contents.view

internal class PresenterPositionActionF(
        private val index: Int,
        private val list: List<*>,
        private val view: ContentView
) : Function0<Unit> {
    override fun invoke() {
        view.presenter.loadShelf(index)
    }
}
