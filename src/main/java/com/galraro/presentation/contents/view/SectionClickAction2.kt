package com.galraro.presentation.contents.view

/**
 * index is captured at construction. invoke forwards it to refreshShelf unchanged.
 */
private class SectionClickAction2(private val index: Int, private val view: ContentView) : () -> Unit {
    override fun invoke() {
        view.presenter.refreshShelf(index)
    }
}
