package com.galraro.presentation.contents.view

/**
 * index is fixed at construction and passed to loadShelf unchanged.
 */
private class SectionSecondaryAction3(private val index: Int, private val view: ContentView) : () -> Unit {
    override fun invoke() {
        view.presenter.loadShelf(index)
    }
}
