/*
 * Declares cache and download storage for tracks: total size and free space come as a Single, and
 * file lookups return at once. Many members take uuid_track next to trackId; it defaults to false
 * in some and is required in others. clearDownload forwards to deleteOldFiles.
 */
package app.data.repository

import com.galraro.data.realm.model.roTrackProductHistory
import io.reactivex.rxjava3.core.Single
import java.io.File

interface DownloadRepository {
    fun getTotalCacheSize(): Single<Long>
    fun getAvailableSpace(): Single<Long>
    fun getLocationIfExist(trackId: Int, uuid_track: Boolean = false): String?
    fun isDownloaded(trackId: Int, uuid_track: Boolean = false): Boolean
    fun clearCache(): Single<Any>
    fun isStored(trackId: Int, uuid_track: Boolean): Boolean
    fun moveToCacheIfExist(trackId: Int, uuid_track: Boolean = false): Boolean
    fun saveProductHistory(productHistory: List<roTrackProductHistory>)
    fun getFileNameForUrl(url: String): String?
    fun deleteOldFiles(): Single<Any>
    /**
     * Takes the track id as a String, unlike the Int ids of the other members.
     */
    fun getCacheFile(trackId: String): File?
    fun getTrackPath(trackId: Int, uuid_track: Boolean): String
    fun getTempImageFile(path: String, uuid_track: Boolean = false): File
    fun getLocalUrl(trackId: Int, uuid_track: Boolean): String

    // The name a caller uses for deleteOldFiles.
    fun clearDownload() = deleteOldFiles()
}
