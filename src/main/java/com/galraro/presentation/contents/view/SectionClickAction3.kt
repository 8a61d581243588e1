package com.galraro.presentation.contents.view

/**
 * Forwards the constructor's index unchanged to refreshShelf each time it is invoked.
 */
private class SectionClickAction3(private val index: Int, private val view: ContentView) : () -> Unit {
    override fun invoke() {
        view.presenter.refreshShelf(index)
    }
}
