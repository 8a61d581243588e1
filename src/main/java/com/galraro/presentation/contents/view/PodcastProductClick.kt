/*
 * Handles a product click by opening the view's add-to-playlist dialog, with the clicked product
 * always typed as PODCAST content.
 */
package com.galraro.presentation.contents.view

import app.library.model.ContentType
import com.galraro.data.product.model.Product

private class PodcastProductClick(private val view: ContentView) : (Product) -> Unit {
    override fun invoke(product: Product) = onPodcastClick(product)

    private fun onPodcastClick(product: Product) {
        view.addToPlaylistDialog(product, ContentType.PODCAST)
    }
}
