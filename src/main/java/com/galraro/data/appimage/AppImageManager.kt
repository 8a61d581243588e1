/*
 * Fetches the localised app images for this build's brand from the services API and caches them in
 * memory and as JSON with a fetch timestamp in preferences. The constructor loads any stored list.
 * getAppImages serves that list while it is under a day old and otherwise calls updateAppImages,
 * which posts imageKeys and saves the response on success. The stored JSON is what AppImageCache
 * later reads.
 */
package com.galraro.data.appimage

import android.content.Context
import app.data.repository.AppImageRepository
import secureprefs.SecurePreferencesFactory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galraro.application.config.AppConfig
import com.galraro.data.appimage.model.AppImage
import io.reactivex.rxjava3.core.Single
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST
import java.util.concurrent.TimeUnit

class AppImageManager(
    context: Context,
    servicesRetrofit: Retrofit,
    config: AppConfig
) : AppImageRepository {

    private val preferences = SecurePreferencesFactory(context).create("_app_image_preferences")
    private var appImages: List<AppImage>? = null

    private val servicesApi = servicesRetrofit.create(AppImageServicesApi::class.java)

    // Image keys requested for the current app variant
    private val imageKeys = when {
        // Branches are checked in order and the first true one wins; a build that matches none
        // sends an empty key list.
        config.isTourPlansLoginBrand() -> listOf("tour_1", "tour_2", "tour_3", "tour_4", "premium_bg", "plans_bg", "login_hero")
        config.isPlansBrandPrimary() -> listOf("premium_bg", "plans_bg")
        config.isPlansBrandSecondary() -> listOf("premium_bg", "plans_bg")
        config.isTourPlansBrandPrimary() -> listOf("tour_1", "tour_2", "tour_3", "tour_4", "premium_bg", "plans_bg")
        config.isTourPlansBrandSecondary() -> listOf("tour_1", "tour_2", "tour_3", "tour_4", "premium_bg", "plans_bg")
        config.isPlansBrandTertiary() -> listOf("premium_bg", "plans_bg")
        config.isPlansBrandQuaternary() -> listOf("premium_bg", "plans_bg")
        config.isPremiumBrandPrimary() -> listOf("premium_bg")
        config.isPremiumBrandSecondary() -> listOf("premium_bg")
        config.isPremiumLoginBrand() -> listOf("premium_bg", "login_hero")
        config.isShortTourPlansLoginBrand() -> listOf("tour_1", "tour_2", "tour_3", "premium_bg", "plans_bg", "login_hero")
        config.isPlansLoginBrand() -> listOf("premium_bg", "plans_bg", "login_hero")
        config.isPremiumBrandTertiary() -> listOf("premium_bg")
        else -> listOf()
    }

    init {
        // A parse failure removes the stored list and leaves appImages null, so the first
        // getAppImages call fetches from the network.
        appImages = preferences.getString("app_images")?.let {
            val clazz = AppImageListType().type

            try {
                Gson().fromJson<List<AppImage>>(it, clazz)
            } catch (e: Exception) {
                preferences.remove("app_images")
                null
            }
        }
    }

    override fun getAppImages(): Single<List<AppImage>> {
        // With no stored timestamp, as on first run, the images are always fetched.
        return preferences.getString("app_images_last_updated")?.let {

            val lastUpdated = it.toLong()
            val cachedImages = appImages
            // Cached images are served for up to a day
            if ((System.currentTimeMillis() - lastUpdated) < TimeUnit.HOURS.toMillis(24) && cachedImages != null) {
                Single.just(cachedImages)
            } else {
                updateAppImages()
            }
        } ?: updateAppImages()
    }

    private fun updateAppImages(): Single<List<AppImage>> {
        return servicesApi
                .getAppImages(imageKeys)
                .doOnSuccess { it ->
                    appImages = it

                    preferences.run {
                        putString("app_images_last_updated", System.currentTimeMillis().toString())
                        putString("app_images", Gson().toJson(appImages))
                    }
                }
    }

    private class AppImageListType : TypeToken<List<AppImage>>()

    /**
     * A Retrofit interface whose POST body is the list of requested image keys.
     */
    interface AppImageServicesApi {
        @POST("application/appimages")
        fun getAppImages(@Body request: List<String>): Single<List<AppImage>>
    }
}
