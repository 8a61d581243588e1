/*
 * Suspends while the view's presenter opens the given content item under its name.
 */
package com.galraro.presentation.contents.view

import com.galraro.data.page.model.Content

private suspend fun contentItemCoroutine(view: ContentView, item: Content.Item, name: String)
{
    view.presenter.openContentItem(item, name)
}
