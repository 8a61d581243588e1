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
        adapter.setLayoutType(cardStyle)
        adapter.setItemsEnabled(isEnabled)
        // A null maxCount falls back to 12 items. ProductListConfigurerE, F and G fall back to 10.
        adapter.setMaxCount(maxCount ?: 12)
        adapter.setProductAction(PresenterProductClickAction())
        adapter.setOnClickListener(onClick)
        adapter.setOnLoadMoreListener(onLoadMore)
    }

    inner class PresenterProductClickAction : Function1<Product, Unit> {
        override fun invoke(it: Product) {
            // Opens the product with the same premium flag, card style and enabled state the
            // adapter was given.
            view.presenter.openProduct(it, isPremium = isPremium, cardStyle = cardStyle, isEnabled = isEnabled)
        }
    }
}
