/*
 * Holds sync progress: the current product's position among all products, and the current track
 * product's position within that product and overall.
 */
package com.galraro.service.sync.model

import com.galraro.data.realm.model.ProductType

data class SyncStatus(
    val currProductId: Int,
    val currProductType: ProductType?,
    val currProductIndex: Int,
    val totalProducts: Int,
    val currTrackProductId: Int,
    val currTrackProductIndexInProduct: Int,
    val totalTrackProductsInProduct: Int,
    val currTrackProductIndexInAll: Int,
    val totalTrackProducts: Int)
