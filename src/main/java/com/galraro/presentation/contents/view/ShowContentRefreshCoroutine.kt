/*
 * Carries a route plus the item, position and index of a content entry. Its create method hands
 * the route to contentView.routeFromUri.
 */
package com.galraro.presentation.contents.view

import android.view.View
import com.galraro.data.page.model.Content
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko._LinearLayout

internal class ShowContentRefreshCoroutine(val route: String,
                                           val item: Content.Item,
                                           val position: Int,
                                           val index: Int,
                                           layout: _LinearLayout,
                                           val items: List<Content.Item>,
                                           val contentView: ContentView,
                                           content: Content) {

    /**
     * Neither scope nor view is read, so this does the same as ShowContentCoroutine.create.
     * position and index are stored only as properties.
     */
    suspend fun create(scope: CoroutineScope, view: View?) {
        contentView.routeFromUri(route)
    }
}
