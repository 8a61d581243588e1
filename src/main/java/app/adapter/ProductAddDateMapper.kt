/*
 * Turns each product into a (productId, addedDate) pair and keeps the input order.
 */
package app.adapter

import com.galraro.data.realm.model.roProduct
import io.reactivex.rxjava3.functions.Function

object ProductAddDateMapper : Function<List<roProduct>, List<Pair<Int, Long>>> {

    override fun apply(it: List<roProduct>): List<Pair<Int, Long>> = it.map { Pair(it.productId, it.addedDate) }

}
