package app.data.repository

import com.galraro.data.version.model.VersionInfo
import io.reactivex.rxjava3.core.Single as x

interface VersionRepository {
    fun setVersionCheckUrl(url: String)
    fun getVersionInfo(): x<VersionInfo>
    /**
     * Returns the current version directly, unlike getVersionInfo.
     */
    fun getCurrentVersion(): String
}
