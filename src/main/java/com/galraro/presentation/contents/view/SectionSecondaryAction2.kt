package com.galraro.presentation.contents.view

/**
 * index is fixed when built and goes to loadShelf unchanged.
 */
private class SectionSecondaryAction2(private val index: Int, private val view: ContentView) : () -> Unit {
    override fun invoke() {
        view.presenter.loadShelf(index)
    }
}
