/*
 * Turns a product click into a request for the content view's add-to-playlist dialog.
 */
package com.galraro.presentation.contents.view

import app.library.model.ContentType
import com.galraro.data.page.model.Content
import com.galraro.data.product.model.Product
import org.jetbrains.anko._LinearLayout

internal class ProductClickHandler(layout: _LinearLayout, private val items: List<Content.Item>, private val contentView: ContentView, content: Content) : (Product) -> Unit {

    override fun invoke(product: Product) = onProductClick(product)

    fun onProductClick(product: Product) {
        // ContentType here is the imported app.library.model type, not this package's enum. Every
        // product is passed with MIX.
        contentView.addToPlaylistDialog(product, ContentType.MIX)
    }
}
