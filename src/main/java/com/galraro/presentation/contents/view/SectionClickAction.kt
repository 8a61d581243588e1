package com.galraro.presentation.contents.view

/**
 * index is captured at construction and forwarded to refreshShelf unchanged.
 */
private class SectionClickAction(private val index: Int, private val view: ContentView) : () -> Unit {
    override fun invoke() {
        view.presenter.refreshShelf(index)
    }
}
