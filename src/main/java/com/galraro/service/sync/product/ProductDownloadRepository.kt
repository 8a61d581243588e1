package com.galraro.service.sync.product

import com.galraro.data.download.model.TrackProductDownloadProgress
import com.galraro.data.realm.model.ProductType
import com.galraro.data.realm.model.roProduct
import i.a.b.b.o_2
import i.a.b.b.x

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
}
