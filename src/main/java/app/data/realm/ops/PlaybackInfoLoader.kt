/*
 * Fetches playback info for a product id and type, then returns an unmanaged copy made by
 * copyFromRealm so it can outlive the Realm.
 */
package app.data.realm.ops

import com.galraro.common.util.queryProductPlaybackInfo
import com.galraro.data.realm.model.roProductPlaybackInfo
import io.realm.Realm

class PlaybackInfoLoader(private val productId: Int, private val type: String) :
    (Realm) -> roProductPlaybackInfo {

    override fun invoke(it: Realm): roProductPlaybackInfo =
        it.copyFromRealm(it.queryProductPlaybackInfo(productId, type))

}
