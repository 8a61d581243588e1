/*
 * Builds one roProductPlaybackInfo from the product id, product type, last played track product id
 * and its progress, then upserts it with insertOrUpdate. An existing object with the same primary
 * key is overwritten rather than duplicated.
 */
package app.data.realm.ops

import com.galraro.data.realm.model.roProductPlaybackInfo
import io.realm.Realm

internal class SaveProductPlaybackInfoTransaction(private val productId: Int,
                                                  private val productType: String,
                                                  private val lastPlayedTrackProductId: Int,
                                                  private val lastPlayedTrackProductProgress: Long) : (Realm) -> Unit {
    override fun invoke(realm: Realm) = saveProductPlaybackInfo(realm)

    private fun saveProductPlaybackInfo(realm: Realm) {
        realm.insertOrUpdate(roProductPlaybackInfo().apply {
            // The this@ label is required: inside apply an unqualified productId resolves to the
            // realm object's own field, so the assignment would copy the field onto itself.
            this.productId = this@SaveProductPlaybackInfoTransaction.productId
            this.productType = this@SaveProductPlaybackInfoTransaction.productType
            this.lastPlayedTrackProductId = this@SaveProductPlaybackInfoTransaction.lastPlayedTrackProductId
            this.lastPlayedTrackProductProgress = this@SaveProductPlaybackInfoTransaction.lastPlayedTrackProductProgress
        })
    }
}
