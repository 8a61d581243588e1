/*
 * Returns unmanaged copies of the product histories, with flag passed unchanged to
 * queryProductHistories as its argument.
 */
package app.data.realm.ops

import com.galraro.common.util.queryProductHistories
import com.galraro.data.realm.model.roProductHistory
import io.realm.Realm

internal class LoadProductHistoriesQuery(private val flag: Boolean) : (Realm) -> List<roProductHistory> {
    override fun invoke(realm: Realm) = realm.copyFromRealm(realm.queryProductHistories(flag))
}
