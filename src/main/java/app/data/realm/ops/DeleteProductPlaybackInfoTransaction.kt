/*
 * Realm operation that deletes the playback-info object that queryProductPlaybackInfo finds by
 * product id and product type together, so both values must match the stored pair.
 */
package app.data.realm.ops

import com.galraro.common.util.queryProductPlaybackInfo
import io.realm.Realm

internal class DeleteProductPlaybackInfoTransaction(private val productId: Int,
                                                    private val productType: String) : (Realm) -> Unit {
    override fun invoke(realm: Realm) = deleteProductPlaybackInfo(realm)

    private fun deleteProductPlaybackInfo(realm: Realm) {
        realm.queryProductPlaybackInfo(productId, productType).deleteFromRealm()
    }
}
