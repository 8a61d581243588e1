package com.galraro.service.sync.product

import com.galraro.data.download.model.TrackProductDownloadProgress
import com.galraro.data.realm.model.ProductType
import com.galraro.data.realm.model.roProduct
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Products are looked up by id and type together; only updateSongs takes ids without a type.
 */
interface ProductDownloadRepository {
  fun getSongsProduct(): Single<roProduct>
  fun getProduct(productId: Int, productType: ProductType): Single<roProduct>
  fun updateLastSync(productId: Int, productType: ProductType): Single<roProduct>
  fun logDownload(productIds: List<Int>, productType: ProductType): Single<Any>
  fun updateSongs(productIds: List<Int>): Single<Any>
  fun observeDownloadProgress(productId: Int,
      productType: ProductType): Observable<TrackProductDownloadProgress>
}
