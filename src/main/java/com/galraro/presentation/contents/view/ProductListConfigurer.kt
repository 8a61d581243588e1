/*
 * Applies one shelf's display settings and callbacks to a ProductListBaseAdapter. It also installs
 * a product action that forwards products to the presenter's openProduct. That action is an inner
 * class, so it reads this configurer's card style, premium flag and enabled flag, and each product
 * it opens carries the same values the adapter was set up with.
 */
package com.galraro.presentation.contents.view

import com.galraro.data.product.model.Product
import com.galraro.presentation.productlist.view.ProductListBaseAdapter

internal class ProductListConfigurer(
        private val cardStyle: ContentCardStyle,
        private val isEnabled: Boolean,
        private val isPremium: Boolean?,
        private val view: ContentView,
        private val maxCount: Int?,
        private val onClick: (Product) -> Unit,
        private val onLoadMore: () -> Unit
) : Function1<ProductListBaseAdapter, Unit> {
    override fun invoke(adapter: ProductListBaseAdapter) {
        adapter.layoutType = cardStyle
        adapter.itemsEnabled = isEnabled
        // A null maxCount falls back to 12. For example, null gives 12, while 5 stays 5.
        adapter.maxCount = maxCount ?: 12
        adapter.productAction = PresenterProductClickAction()
        adapter.onClickListener = onClick
        adapter.onLoadMoreListener = onLoadMore
    }

    inner class PresenterProductClickAction : Function1<Product, Unit> {
        override fun invoke(it: Product) {
            view.presenter.openProduct(it, isFilter = isPremium, itemDisplayType = cardStyle, needRedirect = isEnabled)
        }
    }
}
