package com.galraro.presentation.contents.view

import com.galraro.data.page.model.Content
import org.jetbrains.anko._LinearLayout

internal class PresenterMoveSecondAction(private val position: Int, layout: _LinearLayout, private val items: List<Content.Item>, private val contentView: ContentView, content: Content) : () -> Unit {

    override fun invoke() {
        // Does the same as PresenterMoveAction: presenter.loadShelf with the captured position.
        contentView.presenter.loadShelf(position)
    }
}
