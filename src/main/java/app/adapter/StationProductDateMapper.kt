/*
 * Maps each synced station or local-mix product to a (productId, addedDate) pair, keeping input
 * order.
 */
package app.adapter

import com.galraro.data.realm.model.roProduct
import io.reactivex.rxjava3.functions.Function

internal object StationProductDateMapper : Function<List<roProduct>, List<Pair<Int, Long>>> {
    override fun apply(products: List<roProduct>): List<Pair<Int, Long>> {
      return products.map {
        it.productId to it.addedDate
      }
    }
}
