/*
 * Loads releases for the given ids from a Realm and converts them; an empty id list returns an
 * empty list without running a query.
 */
package app.data.realm.ops

import com.galraro.common.util.queryReleasesByIds
import com.galraro.data.album.model.Release
import io.realm.Realm

class ReleaseListLoader(private val releaseIds: List<Int>) : (Realm) -> List<Release> {

    override fun invoke(it: Realm): List<Release> = when {
        releaseIds.isEmpty() -> emptyList()
        else -> it.queryReleasesByIds(releaseIds).map { release -> release.toRelease() }
    }

}
