package com.galraro.presentation.contents.view

/**
 * index is captured at construction and forwarded unchanged to loadShelf.
 */
private class SectionSecondaryAction(private val index: Int, private val view: ContentView) : () -> Unit {
    override fun invoke() {
        view.presenter.loadShelf(index)
    }
}
