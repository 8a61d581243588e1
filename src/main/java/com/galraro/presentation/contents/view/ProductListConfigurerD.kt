/*
 * Sets a ProductListBaseAdapter's item cap, click and load-more listeners, and a product action
 * that calls the presenter's openProduct with only the product. It does not set the adapter's
 * layout type or enabled state.
 */
package com.galraro.presentation.contents.view

import com.galraro.data.product.model.Product
import com.galraro.presentation.productlist.view.ProductListBaseAdapter

internal class ProductListConfigurerD(
        private val view: ContentView,
        private val maxCount: Int?,
        private val onClick: (Product) -> Unit,
        private val onLoadMore: () -> Unit
) : Function1<ProductListBaseAdapter, Unit> {
    override fun invoke(adapter: ProductListBaseAdapter) {
        // maxCount is passed through unchanged, so a null cap reaches the adapter as null with no
        // default.
        adapter.maxCount = maxCount
        adapter.productAction = PresenterProductClickActionD()
        adapter.onClickListener = onClick
        adapter.onLoadMoreListener = onLoadMore
    }

    inner class PresenterProductClickActionD : Function1<Product, Unit> {
        override fun invoke(it: Product) {
            view.presenter.openProduct(it)
        }
    }
}
