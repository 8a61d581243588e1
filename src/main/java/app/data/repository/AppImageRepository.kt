package app.data.repository

import com.galraro.data.appimage.model.AppImage
import io.reactivex.rxjava3.core.Single

interface AppImageRepository {
    /**
     * Takes no arguments and returns the whole list in one call.
     */
    fun getAppImages(): Single<List<AppImage>>

    // The name a caller uses for getAppImages.
    fun getAppImages2() = getAppImages()
}
