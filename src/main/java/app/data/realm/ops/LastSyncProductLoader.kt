/*
 * Writes the given lastSyncDate onto the queried local mix product, then returns an unmanaged copy
 * made by copyFromRealm.
 */
package app.data.realm.ops

import com.galraro.common.util.queryLocalMix
import com.galraro.data.realm.model.roProduct
import io.realm.Realm

class LastSyncProductLoader(private val lastSyncDate: Long) :
    (Realm) -> roProduct {

    override fun invoke(it: Realm): roProduct = it.copyFromRealm(it.queryLocalMix().apply {
        this.lastSyncDate = this@LastSyncProductLoader.lastSyncDate
    })

}
