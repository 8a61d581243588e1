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
            // Walked from the end, so each delete leaves the earlier indices in place
            var index: Int = products.size - 1
            while (index >= fromIndex) {
                products[index]?.deleteFromRealm()
                index--
            }

        } else {
            // Do nothing
        }
    }
}
