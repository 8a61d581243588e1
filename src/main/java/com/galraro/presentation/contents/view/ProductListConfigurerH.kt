/*
 * Sets a ProductListBaseAdapter's card style, enabled flag, item cap and listeners for one shelf.
 * It also installs a product action that opens products through the presenter with playlist
 * context: the shelf position, premium flag, card style and enabled flag captured at construction,
 * plus a playlist id read from the optional bundle each time the action runs.
 */
package com.galraro.presentation.contents.view

import android.os.Bundle
import com.galraro.data.product.model.Product
import com.galraro.presentation.productlist.view.ProductListBaseAdapter

internal class ProductListConfigurerH(
        private val cardStyle: ContentCardStyle,
        private val isEnabled: Boolean,
        private val isPremium: Boolean?,
        private val view: ContentView,
        private val bundle: Bundle?,
        private val maxCount: Int?,
        private val onClick: (Product) -> Unit,
        private val onLoadMore: () -> Unit,
        private val position: Int
) : Function1<ProductListBaseAdapter, Unit> {
    override fun invoke(adapter: ProductListBaseAdapter) {
        adapter.layoutType = cardStyle
        adapter.itemsEnabled = isEnabled
        // maxCount is passed through unchanged, so null reaches the adapter with no default
        // applied.
        adapter.maxCount = maxCount
        adapter.productAction = PlaylistProductActionH()
        adapter.onClickListener = onClick
        adapter.onLoadMoreListener = onLoadMore
    }

    inner class PlaylistProductActionH : Function1<Product, Unit> {
        override fun invoke(it: Product) {
            // Bundle.getInt returns 0 for a missing key, so a bundle without playlistId yields 0,
            // while a null bundle yields null.
            val playlistId: Int? = bundle?.getInt("playlistId")
            view.presenter.openProduct(it, playlistId = playlistId, shelfIndex = position, isFilter = isPremium, itemDisplayType = cardStyle, needRedirect = isEnabled)
        }
    }
}
