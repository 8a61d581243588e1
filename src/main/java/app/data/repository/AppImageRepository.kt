package app.data.repository

import com.galraro.data.appimage.model.AppImage
import i.a.b.b.x

interface AppImageRepository {
    /**
     * Takes no arguments and returns the whole list in one call.
     */
    fun getAppImages2(): x<List<AppImage>>
}
