/*
 * Looks up one release by its id in the given Realm and converts it to Release.
 */
package app.data.realm.ops

import com.galraro.common.util.queryReleaseById
import com.galraro.data.album.model.Release
import io.realm.Realm

class ReleaseLoader(private val releaseId: Int) : (Realm) -> Release {

    override fun invoke(it: Realm): Release = it.queryReleaseById(releaseId).toRelease()

}
