/*
 * A no-argument callback that asks the content view's presenter to refresh the shelf at a fixed
 * position. Of its constructor arguments, invoke reads only position and contentView.
 */
package com.galraro.presentation.contents.view

import com.galraro.data.page.model.Content
import org.jetbrains.anko._LinearLayout

internal class PresenterTopAction(private val position: Int, layout: _LinearLayout, private val items: List<Content.Item>, private val contentView: ContentView, content: Content) : () -> Unit {

    override fun invoke() {
        // Passes the position captured at construction to presenter.refreshShelf.
        contentView.presenter.refreshShelf(position)
    }
}
