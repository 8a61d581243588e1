/*
 * Copies a product's trackProductIds into a new Kotlin list, for use as an RxJava mapping step.
 */
package app.data.realm.ops

import com.galraro.data.realm.model.roProduct
import io.reactivex.rxjava3.functions.Function

object TrackProductIdsMapper : Function<roProduct, List<Int>> {

    override fun apply(product: roProduct): List<Int> = product.trackProductIds.toList()

}
