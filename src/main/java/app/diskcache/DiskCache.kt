/*
 * Stores tracks and images on disk in two tiers: permanent folders under filesDir and evictable
 * folders under cacheDir. Each track file is named by its numeric id. Lookups check the permanent
 * tier first and then the cache tier. isStored and moveToCacheIfExist move a track between tiers
 * by renaming it, and saveProductHistory trims the cache tier using a history list. Size totals
 * run on the io scheduler, clearing is wrapped in Singles, and every folder except imageCacheDir
 * is created at construction so later File calls can assume it exists.
 */
package app.diskcache

import android.content.Context
import android.os.StatFs
import com.bumptech.glide.Glide
import com.galraro.common.HashUtil
import com.galraro.data.realm.model.roTrackProductHistory
import app.data.repository.DownloadRepository
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File

class DiskCache(val context: Context) : DownloadRepository {

    /**
     * Each track kind pairs a filesDir folder with a cacheDir folder of the same name, so one id
     * maps to exactly one path per tier.
     */
    private val songsFilesDir = File(context.filesDir.toString() + "/songs/")
    private val songsCacheDir = File(context.cacheDir.toString() + "/songs/")
    private val episodesFilesDir = File(context.filesDir.toString() + "/episodes/")
    private val episodesCacheDir = File(context.cacheDir.toString() + "/episodes/")
    private val alarmsDir = File(context.filesDir.toString() + "/alarms/")
    private val imagesDir = File(context.filesDir.toString() + "/images/")
    private val imageCacheDir = File(context.cacheDir, "image_manager_disk_cache")

    /**
     * mkdirs also creates missing parents; the exists() guards leave folders from earlier runs
     * untouched.
     */
    init {
        if (!songsFilesDir.exists()) {
            songsFilesDir.mkdirs()
        }

        if (!songsCacheDir.exists()) {
            songsCacheDir.mkdirs()
        }

        if (!episodesFilesDir.exists()) {
            episodesFilesDir.mkdirs()
        }

        if (!episodesCacheDir.exists()) {
            episodesCacheDir.mkdirs()
        }

        if (!alarmsDir.exists()) {
            alarmsDir.mkdirs()
        }

        if (!imagesDir.exists()) {
            imagesDir.mkdirs()
        }
    }

    /**
     * Deletes only the direct children and keeps the folder itself; File.delete does not remove
     * non-empty subfolders. A null listing is treated as empty.
     */
    private fun clearDirectory(file: File) {
        if (file.isDirectory) {
            val children: Array<String> = file.list() ?: arrayOf()
            for (child in children) {
                val file2 = File(file, child)
                file2.delete()
            }
        }
    }

    /**
     * Free bytes on the cacheDir volume, block size times available blocks, e.g. 4096 × 1,000,000
     * ≈ 4.1 GB.
     */
    private fun getAvailableCacheSpace(): Long {
        val stat = StatFs(context.cacheDir.path)
        return stat.blockSizeLong * stat.availableBlocksLong
    }

    /**
     * The same url always gives the same name, so getFileNameForUrl and getTempImageFile resolve
     * to matching paths; only the extension separates the png and jpg variants.
     */
    private fun imageFileName(url: String, isPng: Boolean): String =
            HashUtil.hash(url) + "." + if (isPng) "png" else "jpg"

    /**
     * walk() visits every nested entry, including the folder itself, and adds the length() of each
     * one.
     */
    override fun getTotalCacheSize(): Single<Long> =
            Single.fromCallable { songsCacheDir.walk().map { it.length() }.sum() +
                    episodesCacheDir.walk().map { it.length() }.sum() +
                    imageCacheDir.walk().map { it.length() }.sum() }.subscribeOn(Schedulers.io())

    override fun getAvailableSpace(): Single<Long> =
            Single.fromCallable { songsFilesDir.walk().map { it.length() }.sum() +
                    episodesFilesDir.walk().map { it.length() }.sum() +
                    imagesDir.walk().map { it.length() }.sum() }.subscribeOn(Schedulers.io())

    override fun getLocationIfExist(id: Int, isEpisode: Boolean): String? {
        val file = File(if (isEpisode) episodesFilesDir else songsFilesDir, id.toString())
        val cacheFile = File(if (isEpisode) episodesCacheDir else songsCacheDir, id.toString())

        return when {
            file.exists() -> "file://" + file.path
            cacheFile.exists() -> "file://" + cacheFile.path
            else -> null
        }
    }

    /**
     * Only the permanent tier counts; a track held only in the cache returns false.
     */
    override fun isDownloaded(id: Int, isEpisode: Boolean): Boolean {
        val file = File(if (isEpisode) episodesFilesDir else songsFilesDir, id.toString())
        return file.exists()
    }

    /**
     * No scheduler is set, so the work runs on the subscriber's thread.
     */
    override fun clearCache(): Single<Any> =
            Single.just(Any()).map {
                clearDirectory(songsCacheDir)
                clearDirectory(episodesCacheDir)
                Glide.get(context).clearDiskCache()
            }

    /**
     * Promotes a cached track to permanent storage by rename and throws if the rename fails.
     */
    override fun isStored(id: Int, isEpisode: Boolean): Boolean {
        val file = File(if (isEpisode) episodesFilesDir else songsFilesDir, id.toString())
        val cacheFile = File(if (isEpisode) episodesCacheDir else songsCacheDir, id.toString())
        return when {
            file.exists() -> true
            cacheFile.exists() -> {
                if (!cacheFile.renameTo(file)) {
                    throw IllegalStateException("move file failed")
                }
                true
            }
        else -> false
        }
    }

    /**
     * The reverse of isStored; if a cached copy already exists it returns true and leaves the
     * permanent file in place.
     */
    override fun moveToCacheIfExist(id: Int, isEpisode: Boolean): Boolean {
        val file = File(if (isEpisode) episodesFilesDir else songsFilesDir, id.toString())
        val cacheFile = File(if (isEpisode) episodesCacheDir else songsCacheDir, id.toString())
        return when {
            cacheFile.exists() -> true
            file.exists() -> {
                if (!file.renameTo(cacheFile)) {
                    throw IllegalStateException("move file failed")
                }
                true
            }
            else -> false
        }
    }

    /**
     * maxBytes example: 10 GiB free gives 5 GiB, capped to 1 GiB; 1.2 GiB free gives 600 MiB.
     */
    override fun saveProductHistory(trackProductHistories: List<roTrackProductHistory>) {
        // Cache may use at most 1 GiB or half of the free space, whichever is smaller
        val maxBytes = Math.min(1024 * 1024 * 1024L, getAvailableCacheSpace() / 2)
        // This first pass runs only over the limit and deletes every cached file whose name is not
        // a history id of the same kind.
        if (songsCacheDir.walk().map { it.length() }.sum() + episodesCacheDir.walk().map { it.length() }.sum() > maxBytes) {
            // First drop cached files that are not in the history
            val songIds = trackProductHistories.filter { !it.isEpisode }.map { it.trackProductId.toString() }
            val episodeIds = trackProductHistories.filter { it.isEpisode }.map { it.trackProductId.toString() }
            val songFiles = songsCacheDir.walk().filter { !songIds.contains(it.name) }.toMutableList()
            // walk() yields the directory itself first
            songFiles.removeAt(0)
            val episodeFiles = episodesCacheDir.walk().filter { !episodeIds.contains(it.name) }.toMutableList()
            episodeFiles.removeAt(0)

            songFiles.forEach { it.delete() }
            episodeFiles.forEach { it.delete() }
        }

        // History order sets the priority: a running total of existing cached files grows, and
        // each file that pushes it past maxBytes is deleted. With a limit of 100 and files of 60,
        // 30 and 20, the totals are 60, 90 and 110, so the third file goes; deleted sizes stay in
        // the total.
        if (songsCacheDir.walk().map { it.length() }.sum() + episodesCacheDir.walk().map { it.length() }.sum() > maxBytes) {
            // Keep history entries in order until the limit is reached, delete the rest
            var usedSize = 0L
            trackProductHistories
                    .forEach {
                        val file = File(if (it.isEpisode) episodesCacheDir else songsCacheDir, it.trackProductId.toString())
                        if (file.exists()) {
                            usedSize += file.length()
                            if (usedSize > maxBytes) {
                                file.delete()
                            }
                        }
                    }
        }
    }

    /**
     * The permanent tier is checked only under the jpg name, the cache under both jpg and png.
     */
    override fun getFileNameForUrl(url: String): String? {
        val file = File(imagesDir, imageFileName(url, false))
        val cacheFile = File(imageCacheDir, imageFileName(url, false))
        val pngCacheFile = File(imageCacheDir, imageFileName(url, true))
        return when {
            file.exists() -> file.path
            cacheFile.exists() -> cacheFile.path
            pngCacheFile.exists() -> pngCacheFile.path
            else -> null
        }
    }

    /**
     * Empties the permanent song, episode and image folders; alarmsDir is left alone.
     */
    override fun deleteOldFiles(): Single<Any> =
            Single.just(Any()).map {
                clearDirectory(songsFilesDir)
                clearDirectory(episodesFilesDir)
                clearDirectory(imagesDir)
            }

    /**
     * Builds a path inside alarmsDir without creating the file.
     */
    override fun getCacheFile(fileName: String): File = File(alarmsDir, fileName)

    /**
     * The path a permanent copy would have, the same one isDownloaded checks; existence is not
     * tested.
     */
    override fun getTrackPath(id: Int, isEpisode: Boolean): String {
        val dir = if (isEpisode) episodesFilesDir else songsFilesDir
        return dir.path + "/" + id
    }

    /**
     * Points into imageCacheDir under the name getFileNameForUrl looks up there.
     */
    override fun getTempImageFile(url: String, isPng: Boolean): File {
        return File(imageCacheDir.path + "/" + imageFileName(url, isPng))
    }

    override fun getLocalUrl(id: Int, isEpisode: Boolean): String {
        val dir = if (isEpisode) episodesCacheDir else songsCacheDir
        return dir.path + "/" + id
    }
}
