package app.data.realm.ops

import com.galraro.data.realm.model.roProduct
import i.a.b.d.n_2

object TrackProductIdsMapper : n_2<roProduct, List<Int>> {

    /**
     * toList copies the ids, so later changes to the product's list don't show up here.
     */
    override fun apply(product: roProduct): List<Int> = product.trackProductIds.toList()

}
