package app.playback.facade

import com.galraro.data.track.model.LyricRow

import io.reactivex.rxjava3.core.Single as x

/**
 * Backs LyricsPresenter. The packId calls are subscribed to, and the flags are read synchronously.
 */
interface LyricFacade {

    fun checkFavorite(packId: Int): x<Boolean>

    fun requestPlayback(packId: Int): x<Any>

    fun loadLyric(packId: Int): x<List<LyricRow>>

    fun isPremium(): Boolean

    fun isStreaming(): Boolean

    fun isCached(): Boolean

    fun isOffline(): Boolean

    fun isLiked(): Boolean

    fun setLyricsVisible(visible: Boolean)
}
