/*
 * Turns a product into a share link and writes bitmaps to temporary image files. The link is
 * resolved by product type and then passed through the resolver's downloadImage, falling back to
 * the plain URL on any error; DailyMotion videos skip that step. Private playlists are first
 * requested as public, and only success of that call leads on to downloadImage. Saving a bitmap
 * always returns the target file, even when writing it failed.
 */
package app.adapter

import android.graphics.Bitmap
import app.data.repository.DownloadRepository
import app.data.repository.PlaylistService
import app.data.repository.UrlResolver
import app.library.api.CoverImageStore
import com.galraro.application.config.DailyMotionConfiguration
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.artist.model.Artist
import com.galraro.data.dailymotion.model.DmVideo
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.profile.model.Profile
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single
import java.io.File
import java.io.FileOutputStream

class ShareLinkGateway(
    val shares: UrlResolver,
    private val playlists: PlaylistService,
    private val caches: DownloadRepository,
    dailyMotionConfiguration: DailyMotionConfiguration
) : CoverImageStore {

    private val dailyMotionConfiguration: DailyMotionConfiguration = dailyMotionConfiguration

    override fun getShortShareLink(product: Product): Single<String> {
        // Releases share the album URL, and video tracks use the episode URL instead of the track
        // URL. DailyMotion links are built locally from the configured share prefix plus the
        // video's playId; types not listed give null.
        val url: String? = when (product) {
            is Artist -> shares.getArtistUrl(product.id)
            is Album -> shares.getAlbumUrl(product.id)
            is Release -> shares.getAlbumUrl(product.id)
            is Station -> shares.getStationUrl(product.id)
            is Playlist -> shares.getPlaylistUrl(product.id)
            is Track -> if (product.isVideo) shares.getEpisodeUrl(product.id) else
                shares.getTrackUrl(product.id)
            is Profile -> shares.getProfileUrl(product)
            is Podcast -> shares.getPodcastUrl(product.id)
            is DmVideo -> dailyMotionConfiguration.shareUrl + product.playId
            else -> null
        }

        if (url == null) return Single.error(IllegalStateException("Cannot share this product"))

        // A DailyMotion link is final as built, so it never goes through downloadImage.
        if (product is DmVideo) return Single.just(url)

        return if (product is Playlist && !product.isPublic) {
            // The fetched playlist is not used; the call only has to succeed before downloadImage
            // runs. A failure in either step yields the plain URL.
            playlists.getPublicPlaylist(product.id, true).flatMap { playlist ->
                shares.downloadImage(url)
            }.onErrorReturnItem(url)
        } else {
            shares.downloadImage(url).onErrorReturnItem(url)
        }
    }

    override fun saveCover(bitmap: Bitmap): File {
        // The result is written as PNG, which Android compresses losslessly, so the quality value
        // 90 has no effect here. Existing contents are overwritten, and on failure the stack trace
        // is printed and the file is still returned, possibly empty or partial.
        val file = caches.getTempImageFile("instagram_story_sticker", true)
        try {
            val os = FileOutputStream(file, false)
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, os)
            os.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }

    override fun saveThumbnail(bitmap: Bitmap): File {
        // Written as JPEG at quality 90, replacing any earlier contents; any write error is only
        // printed.
        val file = caches.getTempImageFile("instagram_story_background")
        try {
            val os = FileOutputStream(file, false)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os)
            os.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file

    }
}
