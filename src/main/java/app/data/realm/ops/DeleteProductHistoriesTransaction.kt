package app.data.realm.ops

import com.galraro.common.util.queryProductHistories
import io.realm.Realm

internal class DeleteProductHistoriesTransaction(private val fromIndex: Int?) : (Realm) -> Any {
    override fun invoke(realm: Realm): Any {
        val products = realm.queryProductHistories(true)

        // A null fromIndex passes every history to a(); a fromIndex at or past the size changes
        // nothing.
        return if (fromIndex == null) {
            products.deleteAllFromRealm()

        } else if (products.size > fromIndex) {
            // The size is read again on every step
            var index: Int = fromIndex
            while (index < products.size) {
                products[index]?.deleteFromRealm()
                index++
            }

        } else {
            // Do nothing
        }
    }
}
