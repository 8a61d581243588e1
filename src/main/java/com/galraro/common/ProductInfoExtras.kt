/*
 * Copies product type, id and name into a Bundle under "ProductType", "ID" and "ProductName"; the
 * id key is all uppercase.
 */
package com.galraro.common

import android.os.Bundle

internal class ProductInfoExtras(
  private val productType: String,
  private val productId: String,
  private val productName: String
) : (Bundle) -> Unit {
  override operator fun invoke(bundle: Bundle) {
    bundle.putString("ProductType", productType)
    bundle.putString("ID", productId)
    bundle.putString("ProductName", productName)
  }
}
