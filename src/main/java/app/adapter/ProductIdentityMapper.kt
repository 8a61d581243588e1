/*
 * Casts a nullable product to non-null and returns it unchanged; a null input makes the cast
 * throw.
 */
package app.adapter

import com.galraro.data.product.model.Product
import io.reactivex.rxjava3.functions.Function

object ProductIdentityMapper : Function<Product?, Product> {

    override fun apply(product: Product?) = identity(product as Product)

    fun identity(product: Product): Product = product
}
