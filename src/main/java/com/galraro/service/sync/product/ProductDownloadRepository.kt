package com.galraro.service.sync.product

import com.galraro.data.download.model.TrackProductDownloadProgress
import com.galraro.data.realm.model.ProductType
import com.galraro.data.realm.model.roProduct
import io.reactivex.rxjava3.core.Observable as o_2
import io.reactivex.rxjava3.core.Single as x

/**
 * Products are looked up by id and type together; only removeProducts takes ids without a type.
 */
interface ProductDownloadRepository {
  fun getAllProducts(): x<roProduct>
  fun getProduct(productId: Int, productType: ProductType): x<roProduct>
  fun getDownloadedProduct(productId: Int, productType: ProductType): x<roProduct>
  fun deleteProducts(productIds: List<Int>, productType: ProductType): x<Any>
  fun removeProducts(productIds: List<Int>): x<Any>
  fun observeDownloadProgress(productId: Int,
      productType: ProductType): o_2<TrackProductDownloadProgress>

  // Names the callers use for the members above.
  fun logDownload(productIds: List<Int>, productType: ProductType) = deleteProducts(productIds, productType)
  fun getSongsProduct() = getAllProducts()
  fun updateLastSync(productId: Int, productType: ProductType) = getDownloadedProduct(productId, productType)
  fun updateSongs(productIds: List<Int>) = removeProducts(productIds)
}
