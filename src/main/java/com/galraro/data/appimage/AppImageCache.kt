/*
 * Looks up a localised string by image key in the app image list that AppImageManager stores as
 * JSON under the same preferences name and "app_images" key, parsing that list once into an
 * in-memory map.
 */
package com.galraro.data.appimage

import android.content.Context
import secureprefs.SecurePreferencesFactory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.appimage.model.AppImage
import com.galraro.data.util.LocalisedString

class AppImageCache(private val context: Context) {

    private val preferences = SecurePreferencesFactory(context).create("_app_image_preferences")
    private var localisedCache: MutableMap<String, List<LocalisedString>> = hashMapOf()

    fun getLocalisedString(context: Context, key: String): String? {
        // The map is filled only while it is empty, so once loaded it is never refreshed; if
        // nothing is stored or parsing fails, every call tries again.
        if (localisedCache.isEmpty()) {
            val appImages = preferences.getString("app_images")?.let {
                val clazz = AppImageCacheListType().type

                try {
                    Gson().fromJson<List<AppImage>>(it, clazz)
                } catch (e: Exception) {
                    preferences.remove("app_images")
                    null
                }
            }
            appImages?.forEach {
                localisedCache[it.key] = it.values
            }
        }
        // A key that is not in the map returns null.
        return localisedCache[key]?.valueForSystemLanguage(context)
    }

    private class AppImageCacheListType : TypeToken<List<AppImage>>()
}
