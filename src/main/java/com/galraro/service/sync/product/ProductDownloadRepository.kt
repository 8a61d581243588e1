package com.galraro.service.sync.product

import com.galraro.data.download.model.TrackProductDownloadProgress
import com.galraro.data.realm.model.ProductType
import com.galraro.data.realm.model.roProduct
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Products are looked up by id and type together; only removeProducts takes ids without a type.
 */
interface ProductDownloadRepository {
  fun getAllProducts(): Single<roProduct>
  fun getProduct(productId: Int, productType: ProductType): Single<roProduct>
  fun getDownloadedProduct(productId: Int, productType: ProductType): Single<roProduct>
  fun deleteProducts(productIds: List<Int>, productType: ProductType): Single<Any>
  fun removeProducts(productIds: List<Int>): Single<Any>
  fun observeDownloadProgress(productId: Int,
      productType: ProductType): Observable<TrackProductDownloadProgress>

  // Names the callers use for the members above.
  fun logDownload(productIds: List<Int>, productType: ProductType) = deleteProducts(productIds, productType)
  fun getSongsProduct() = getAllProducts()
  fun updateLastSync(productId: Int, productType: ProductType) = getDownloadedProduct(productId, productType)
  fun updateSongs(productIds: List<Int>) = removeProducts(productIds)
}
