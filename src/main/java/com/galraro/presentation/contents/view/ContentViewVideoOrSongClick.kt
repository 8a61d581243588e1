/*
 * Handles a product click by opening the view's add-to-playlist dialog, typed as VIDEO or SONG by
 * the Track's isVideo flag.
 */
package com.galraro.presentation.contents.view

import app.library.model.ContentType
import com.galraro.data.product.model.Product
import com.galraro.data.track.model.Track

private class ContentViewVideoOrSongClick(private val view: ContentView) : (Product) -> Unit {
    override fun invoke(product: Product) = onProductClick(product)

    private fun onProductClick(product: Product) {
        // Callers must pass a Track; any other Product fails this cast with ClassCastException.
        if ((product as Track).isVideo) {
            view.addToPlaylistDialog(product, ContentType.VIDEO)
        } else {
            view.addToPlaylistDialog(product, ContentType.SONG)
        }
    }
}
