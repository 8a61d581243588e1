/*
 * Implements VersionRepository by pairing a Retrofit endpoint that fetches VersionInfo for the
 * configured application ID with a preference store from SecurePreferencesFactory that holds the
 * last suggested version string. Network reads and stored reads are independent, and nothing here
 * ties them together.
 */
package com.galraro.data.version

import android.content.Context
import app.data.repository.VersionRepository
import secureprefs.SecurePreferencesFactory
import com.galraro.application.config.AppConfig
import com.galraro.data.version.model.VersionInfo
import io.reactivex.rxjava3.core.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

/**
 *
 * Manager responsible for application version management
 *
 * @property configuration Application information
 */
class VersionManager constructor(context: Context,
                                 retrofit: Retrofit,
                                 private val configuration: AppConfig
): VersionRepository {

    private val versionApi = retrofit.create(VersionApi::class.java)
    /**
     * Every read and write in this class uses the "_version_preferences" store under the single
     * key "last_suggested_version".
     */
    private val managerPreferences = SecurePreferencesFactory(context).create("_version_preferences")

    private interface VersionApi {
        @GET("application/checkversion")
        fun getVersionInfo(@Query("ApplicationID") applicationID: String) : Single<VersionInfo>
    }

    /**
     * Returns the string last written by setVersionCheckUrl, or "-1" when nothing has been stored
     * yet.
     */
    override fun getCurrentVersion() = managerPreferences.getString("last_suggested_version") ?: "-1"
    override fun setVersionCheckUrl(version: String) { managerPreferences.putString("last_suggested_version", version) }
    /**
     * The application ID comes from configuration and is sent as the ApplicationID query parameter
     * on each call.
     */
    override fun getVersionInfo() = versionApi.getVersionInfo(configuration.applicationId)
}
