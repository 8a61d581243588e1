/*
 * Sets the version check URL, fetches version info and gives the current version.
 */
package app.data.repository

import com.galraro.data.version.model.VersionInfo
import io.reactivex.rxjava3.core.Single

interface VersionRepository {
    fun setVersionCheckUrl(url: String)
    fun getVersionInfo(): Single<VersionInfo>
    fun getCurrentVersion(): String
}
