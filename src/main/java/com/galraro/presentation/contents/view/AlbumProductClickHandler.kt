/*
 * On a product click, asks the content view to show its add-to-playlist dialog for that product,
 * tagged with ContentType.ALBUM.
 */
package com.galraro.presentation.contents.view

import app.library.model.ContentType
import com.galraro.data.product.model.Product

internal class AlbumProductClickHandler(
        private val list: List<*>,
        private val view: ContentView
) : Function1<Product, Unit> {
    override fun invoke(it: Product) {
        view.addToPlaylistDialog(it, ContentType.ALBUM)
    }
}
