/*
 * Declares what LyricsPresenter relies on: Single calls for the favorite check, the playback
 * request and the lyric rows, synchronous status flags, and a setter for lyric visibility.
 */
package app.playback.facade

import com.galraro.data.track.model.LyricRow

import io.reactivex.rxjava3.core.Single

interface LyricFacade {

    fun checkFavorite(packId: Int): Single<Boolean>

    fun requestPlayback(packId: Int): Single<Any>

    fun loadLyric(packId: Int): Single<List<LyricRow>>

    fun isPremium(): Boolean

    fun isStreaming(): Boolean

    fun isCached(): Boolean

    fun isOffline(): Boolean

    fun isLiked(): Boolean

    fun setLyricsVisible(visible: Boolean)
}
