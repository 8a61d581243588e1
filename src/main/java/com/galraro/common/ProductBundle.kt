/*
 * Copies the product type, id and name unchanged into a Bundle under the keys "ProductType", "ID"
 * and "ProductName".
 */
package com.galraro.common

import android.os.Bundle

internal class ProductBundle(
    private val productType: String,
    private val id: String,
    private val productName: String
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("ProductType", productType)
        bundle.putString("ID", id)
        bundle.putString("ProductName", productName)
    }
}
