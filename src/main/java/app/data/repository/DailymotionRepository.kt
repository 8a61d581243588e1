/*
 * Declares video paging by channel, playlist paging and video search, each as a Single list.
 * getPlaylists only forwards page and limit to getPlaylists2.
 */
package app.data.repository

import com.galraro.data.dailymotion.model.DmPlaylist
import com.galraro.data.dailymotion.model.DmVideo
import io.reactivex.rxjava3.core.Single

interface DailymotionRepository {
    fun getVideos(page: Int, perPage: Int, channel: String): Single<List<DmVideo>>
    fun getPlaylists2(pageNumber: Int, perPage: Int): Single<List<DmPlaylist>>
    fun searchVideos(pageNumber: Int, perPage: Int, query: String): Single<List<DmVideo>>

    // The name a caller uses for getPlaylists2.
    fun getPlaylists(page: Int, limit: Int) = getPlaylists2(page, limit)
}
