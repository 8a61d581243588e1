package com.galraro.data.version.model

import com.google.gson.annotations.SerializedName

/**
 *
 * Version information for update management
 *
 * @property currentVersion Code of the latest application version
 * @property minVersion Minimal version of application
 * @property minOperatingSystemVersion Minimal OS version to use application
 * @property updateURL Link to latest version of application
 * @property updateSizeMB Size of the update in MB
 */
@Suppress("PropertyName")
data class VersionInfo(
        @SerializedName("CurrentVersion")      val currentVersion: String,
        @SerializedName("MinVersion")          val minVersion: String,
        @SerializedName("MinOSVersion")        val minOperatingSystemVersion: String,
        @SerializedName("UpdateURL")           val updateURL: String,
        @SerializedName("UpdateSizeMB")        val updateSizeMB: String)
