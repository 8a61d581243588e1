/*
 * Rx mapping function that pairs the album given at construction with whatever track list it is
 * applied to, unchanged.
 */
package app.adapter

import com.galraro.data.album.model.Album
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.functions.Function

internal class AlbumTrackPairMapper(private val album: Album) : Function<List<Track>, Pair<Album, List<Track>>> {
    override fun apply(tracks : List<Track>): Pair<Album, List<Track>> {
        return Pair(album, tracks)
    }
}
