/*
 * Sets a ProductListBaseAdapter's card style, item cap, click and load-more listeners, and a
 * product action. That action opens products through the presenter, passing the same card style as
 * itemDisplayType.
 */
package com.galraro.presentation.contents.view

import com.galraro.data.product.model.Product
import com.galraro.presentation.productlist.view.ProductListBaseAdapter

internal class ProductListConfigurerE(
        private val cardStyle: ContentCardStyle,
        private val view: ContentView,
        private val maxCount: Int?,
        private val onClick: (Product) -> Unit,
        private val onLoadMore: () -> Unit
) : Function1<ProductListBaseAdapter, Unit> {
    override fun invoke(adapter: ProductListBaseAdapter) {
        adapter.layoutType = cardStyle
        // A null cap becomes 10, and any given value, including 0, is kept as is.
        adapter.maxCount = maxCount ?: 10
        adapter.productAction = PresenterProductClickActionE()
        adapter.onClickListener = onClick
        adapter.onLoadMoreListener = onLoadMore
    }

    inner class PresenterProductClickActionE : Function1<Product, Unit> {
        override fun invoke(it: Product) {
            view.presenter.openProduct(it, itemDisplayType = cardStyle)
        }
    }
}
