/*
 * Implements LyricFacade over the track, user, auth and player-control repositories, mostly by
 * direct delegation, with boolean defaults where a value may be null. Its main logic is loadLyric,
 * which downloads raw lyric text, normalises line endings and parses each line into a LyricRow
 * with a type, a time in milliseconds and text.
 */
package app.adapter

import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.PlayerControls
import app.data.repository.StationService
import app.data.repository.TrackRepository
import app.data.repository.UserRepository
import app.playback.facade.LyricFacade
import com.galraro.data.track.model.LyricContentType
import com.galraro.data.track.model.LyricRow
import io.reactivex.rxjava3.core.Single

class PlaybackInteractor(
    private val stationRepository: StationService,
    private val userRepository: UserRepository,
    private val deviceRepository: DeviceRepository,
    val trackRepository: TrackRepository,
    private val authenticationTokenRepository: AuthRepository,
    private val settingRepository: PlayerControls
) : LyricFacade {
    override fun isPremium(): Boolean {
        // Falls back to false when no token is stored.
        return authenticationTokenRepository.getToken()?.hasSequentialPlaybackRight ?: false
    }

    override fun requestPlayback(id: Int): Single<Any> {
        // Toggles the vote: it reads the current favourite state first, then unvotes when that is
        // true or votes when it is false, passing false as the second flag either way.
        return checkFavorite(id).flatMap { isFavourited ->
            if (isFavourited) trackRepository.unvoteTrack(id, false) else trackRepository.voteTrack(
                id, false
            )
        }
    }

    override fun isStreaming(): Boolean {
        return settingRepository.isLoading()
    }

    override fun isLiked(): Boolean {
        return settingRepository.isPaused()
    }

    override fun isOffline(): Boolean {
        return settingRepository.isOffline()
    }

    override fun isCached(): Boolean {
        // Yields true when settings are absent.
        return userRepository.settings?.limitSkips ?: true
    }

    override fun loadLyric(id: Int): Single<List<LyricRow>> {
        // Windows line endings become plain newlines before the split, so no stray carriage return
        // ends up in a row's text.
        return trackRepository.getRawLyric(id)
            .map { it.raw.replace("\r\n", "\n") }
            // Each line is either "[mm:ss.fff]lyric" or a "[tag:value]" header
            .map { lyrics ->
                val list = arrayListOf<LyricRow>()
                val array = lyrics.split("\n")
                for (text in array) {
                    // A blank line still produces an EMPTY row with time 0, so blank lines stay in
                    // the output.
                    if (text.isEmpty()) {
                        list.add(LyricRow(LyricContentType.EMPTY, 0, ""))
                        continue
                    }
                    // Only the first bracket pair on a line is read; lines with no bracket pair,
                    // an empty pair or no colon inside are dropped.
                    var index = text.indexOf("[")
                    if (index == -1) continue
                    val indexEnd = text.indexOf("]", index)
                    if (indexEnd == -1) continue
                    var subStr = text.substring(index + 1, indexEnd)
                    if (subStr.isEmpty()) continue
                    index = subStr.indexOf(":")
                    if (index == -1) continue
                    val start = subStr.substring(0, index)
                    // A numeric part before the colon marks a timed lyric; otherwise the part must
                    // equal the value of TITLE, ALBUM or ARTIST, and any other tag becomes EMPTY.
                    var id: LyricContentType = LyricContentType.LYRIC.takeIf { start.toIntOrNull() != null }
                        ?: LyricContentType.TITLE.takeIf { start == it.value }
                        ?: LyricContentType.ALBUM.takeIf { start == it.value }
                        ?: LyricContentType.ARTIST.takeIf { start == it.value }
                        ?: LyricContentType.EMPTY
                    var time = 0L
                    if (id == LyricContentType.LYRIC) {
                        val s = start.toIntOrNull() ?: continue
                        // Seconds run from the colon to the first dot, or to the end of the tag
                        // when there is no dot.
                        var indexFractionEnd = subStr.indexOf(".", index).takeIf { it != -1 } ?: subStr.length
                        val s2 = subStr.substring(index + 1, indexFractionEnd).toIntOrNull() ?: continue
                        indexFractionEnd++
                        subStr = subStr.substring(minOf(indexFractionEnd, subStr.length))
                        // The fraction is right-padded to three digits so it reads as
                        // milliseconds: for [01:02.5] the parts are 1, 2 and "500", giving 1*60000
                        // + 2*1000 + 500 = 62500; with no fraction it becomes "000".
                        while (subStr.length < 3) subStr += "0"
                        val s3 = subStr.toIntOrNull() ?: continue
                        time = s * 60 * 1000L + s2 * 1000L + s3
                    }
                    // Lyric rows take the text after the closing bracket, header rows take the
                    // text after the first colon inside the brackets, and unmatched tags get empty
                    // text.
                    when (id) {
                        LyricContentType.EMPTY -> subStr = ""
                        LyricContentType.LYRIC -> {
                            subStr = text.substring(indexEnd + 1)
                        }
                        else -> {
                            subStr = subStr.substring(index + 1)
                        }
                    }
                    list.add(LyricRow(id, time, subStr))
                }
                list
            }
    }

    override fun setLyricsVisible(visible: Boolean) {
        settingRepository.setPaused(visible)
    }

    override fun checkFavorite(id: Int): Single<Boolean> {
        return trackRepository.isFavourited(id)
    }
}
