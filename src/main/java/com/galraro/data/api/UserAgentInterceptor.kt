/*
 * Sets a User-Agent header on every OkHttp request that describes the app version, the installer
 * and the device. The string is built once, on the first request, and reused after that.
 */
package com.galraro.data.api

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import io.deedo.deedomusic.R
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(private val context: Context) : Interceptor {
    private val userAgent: String by lazy {
        buildUserAgent(context)
    }

    private fun buildUserAgent(context: Context): String {
        val pm = context.packageManager

        // If the package lookup fails, fixed marker strings are used for the version name and code
        // instead; a null versionName appears as "null" in the header.
        val versionName: String? = try {
            pm.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            "nameNotFound"
        }

        val versionCode: String = try {
            PackageInfoCompat.getLongVersionCode(pm.getPackageInfo(context.packageName, 0)).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            "versionCodeNotFound"
        }

        val appName = context.getString(R.string.alternative_app_name)
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        val sdk = Build.VERSION.SDK_INT
        val osVersion = Build.VERSION.RELEASE

        // getInstallSourceInfo exists only from API 30 (R), so older devices use the deprecated
        // lookup; a null installer from either call becomes "StandAloneInstall".
        val installerPackageName = if (sdk >= Build.VERSION_CODES.R) {
            pm.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            @Suppress("DEPRECATION")
            pm.getInstallerPackageName(context.packageName)
        } ?: "StandAloneInstall"

        // For example: "Name / 1.2(34); StandAloneInstall; (Maker; Model; SDK 30; Android 11)".
        return "$appName / $versionName($versionCode); $installerPackageName; ($manufacturer; $model; SDK $sdk; Android $osVersion)"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request().newBuilder()
            .header("User-Agent", userAgent)
            .build()
        return chain.proceed(newRequest)
    }
}
