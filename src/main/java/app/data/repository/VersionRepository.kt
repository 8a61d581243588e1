package app.data.repository

import com.galraro.data.version.model.VersionInfo
import i.a.b.b.x

interface VersionRepository {
    fun setVersionCheckUrl(url: String)
    fun getVersionInfo(): x<VersionInfo>
    /**
     * Returns the current version directly, unlike getVersionInfo.
     */
    fun getCurrentVersion(): String
}
