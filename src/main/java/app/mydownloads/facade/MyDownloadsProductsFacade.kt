/*
 * Declares loading one product by id and type as a Single, synchronous boolean status checks, and
 * clear and refresh calls that return nothing.
 */
package app.mydownloads.facade

import com.galraro.data.product.model.Product
import com.galraro.data.realm.model.ProductType
import io.reactivex.rxjava3.core.Single

interface MyDownloadsProductsFacade {

    fun loadProduct(productId: Int, productType: ProductType): Single<Product>

    fun isComplete(): Boolean

    fun isActive(): Boolean

    fun isDownloading(): Boolean

    fun isPaused(): Boolean

    fun isOffline(): Boolean

    fun clear()

    fun refresh()
}
