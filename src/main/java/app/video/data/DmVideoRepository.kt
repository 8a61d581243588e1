/*
 * Fetches one page of a playlist's videos as an Rx Single.
 */
package app.video.data

import com.galraro.data.dailymotion.model.DmVideo
import io.reactivex.rxjava3.core.Single

interface DmVideoRepository {
    fun fetchVideos(playlistId: String, page: Int, pageSize: Int): Single<List<DmVideo>>
}
