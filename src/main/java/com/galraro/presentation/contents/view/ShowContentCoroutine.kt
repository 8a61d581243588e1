/*
 * Holds a route together with the context of a content entry. create only forwards the route to
 * contentView.routeFromUri and does not read its scope or view arguments.
 */
package com.galraro.presentation.contents.view

import android.view.View
import com.galraro.data.page.model.Content
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko._LinearLayout

internal class ShowContentCoroutine(
        val route: String,
        val item: Content.Item,
        val position: Int,
        layout: _LinearLayout,
        val items: List<Content.Item>,
        val contentView: ContentView,
        content: Content) {

    suspend fun create(scope: CoroutineScope, view: View?) {
        contentView.routeFromUri(route)
    }
}
