/*
 * An RxJava mapping function that pairs the album given at construction with each track list it
 * receives.
 */
package app.adapter

import com.galraro.data.album.model.Album
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.functions.Function

class AlbumTracksPairer(private val album: Album) : Function<List<Track>, Pair<Album, List<Track>>> {

    override fun apply(list: List<Track>): Pair<Album, List<Track>> {
        return Pair(album, list)
    }
}
