/*
 * Sets a ProductListBaseAdapter's item cap, listeners and a product action that calls the
 * presenter's openProduct with only the product. One onClick handler is used for both taps and
 * long presses.
 */
package com.galraro.presentation.contents.view

import com.galraro.data.product.model.Product
import com.galraro.presentation.productlist.view.ProductListBaseAdapter

internal class ProductListConfigurerG(
        private val view: ContentView,
        private val maxCount: Int?,
        private val onClick: (Product) -> Unit,
        private val onLoadMore: () -> Unit
) : Function1<ProductListBaseAdapter, Unit> {
    override fun invoke(adapter: ProductListBaseAdapter) {
        // A null cap becomes 10, and any given value is kept.
        adapter.maxCount = maxCount ?: 10
        adapter.productAction = PresenterProductClickActionG()
        adapter.onClickListener = onClick
        // The same onClick function is used for long clicks, so both gestures run identical code.
        adapter.onLongClickListener = onClick
        adapter.onLoadMoreListener = onLoadMore
    }

    inner class PresenterProductClickActionG : Function1<Product, Unit> {
        override fun invoke(it: Product) {
            view.presenter.openProduct(it)
        }
    }
}
