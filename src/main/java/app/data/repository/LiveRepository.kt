/*
 * Declares lookup of a live channel and of its shows by channel name, each as a Single.
 */
package app.data.repository

import com.galraro.data.live.model.LiveChannel
import com.galraro.data.live.model.LiveShow
import io.reactivex.rxjava3.core.Single

interface LiveRepository {
    fun getLiveChannel(channelName: String): Single<LiveChannel>
    fun getLiveShows(channelName: String): Single<List<LiveShow>>
}
