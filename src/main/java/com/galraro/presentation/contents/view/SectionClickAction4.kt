package com.galraro.presentation.contents.view

/**
 * index is captured when built and forwarded to refreshShelf unchanged on each invoke.
 */
private class SectionClickAction4(private val index: Int, private val view: ContentView) : () -> Unit {
    override fun invoke() {
        view.presenter.refreshShelf(index)
    }
}
