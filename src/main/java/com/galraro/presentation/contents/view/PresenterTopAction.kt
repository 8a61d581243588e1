package com.galraro.presentation.contents.view

import com.galraro.data.page.model.Content
import org.jetbrains.anko._LinearLayout as w

internal class PresenterTopAction(private val position: Int, layout: w, private val items: List<Content.Item>, private val contentView: ContentView, content: Content) : () -> Unit {

    override fun invoke() {
        // Passes the position captured at construction to presenter.refreshShelf.
        contentView.presenter.refreshShelf(position)
    }
}
