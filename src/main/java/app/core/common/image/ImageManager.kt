/*
 * Keeps the settings of one image request in mutable fields and turns them into a Glide request
 * when an into, load or fetch call ends the chain. Every setter and alias returns this instance,
 * so a chain such as clear(view).load(url).resize(200, 200).into(image) first configures the
 * request and then starts it. sized() maps width, height, crop, position and effects to Glide's
 * override size and transformations. listener() maps Glide's callbacks to the success and cache
 * flags. The collage calls share defaultUrl, download images with blocking OkHttp calls on an io
 * thread, and write a JPEG through DownloadRepository.
 */
package app.core.common.image

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.data.repository.DownloadRepository
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.galraro.application.config.AppConfig
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest

/**
 * Loads remote images (through Glide) into views or as bitmaps. A caller sets up one request at a
 * time on this shared instance: where it is shown (a context, activity or view), the URL, the
 * size and options (crop, alignment, effects such as "blur(50, 10)" or "saturation(1.2)"), then
 * finishes it with one of the into/load calls. It also composes playlist collage covers into a
 * file ([prepareCollage]).
 */
class ImageManager(
        private val context: Context,
        private val httpClient: OkHttpClient,
        private val config: AppConfig,
        private val downloadRepository: DownloadRepository
) {

    /** Where a cropped image is aligned. */
    enum class Position { TOP, CENTER }

    /**
     * Null until a setter runs; requests() then falls back to the constructor's context. The
     * aliases below only replace it, so it always holds the last target given.
     */
    private var host: Any? = null
    /**
     * Public, so a caller can read or set it directly. getImageUrl maps null to an empty string
     * when subscribed, not when called.
     */
    var url: String? = null
    /**
     * 0 leaves that side free. sized() copies the other side, so width 300 with height 0 asks
     * Glide for 300x300, and both 0 leave the sizing to Glide.
     */
    private var width = 0
    private var height = 0
    /**
     * Set only by resize. It is true when crop, gravity or position is passed, or when both sides
     * are positive, so resize(300) does not crop and resize(300, 200) does.
     */
    private var crop = false
    private var position = Position.CENTER
    /**
     * Raw effect strings. Strings that Effect.parse rejects stay here and are dropped only when a
     * request is built.
     */
    private var effects: List<String> = emptyList()
    /**
     * Set only by setDefaultUrl. onUrlReady and onFileReady use it before the collage paths, and
     * clear() leaves it as it is.
     */
    private var defaultUrl: String? = null
    /**
     * Side in pixels of the square collage; set only by prepareCollage. With 0,
     * Bitmap.createBitmap throws, the Single ends in its error handler and onFile is not called.
     */
    private var collageSize = 0
    /**
     * Normalised image addresses from prepareCollage. While the list is empty, onUrlReady can only
     * give defaultUrl or an empty string.
     */
    private var collagePaths: List<String> = emptyList()

    // Where the request is shown: a Context, Activity, Fragment or View.
    fun attach(target: Any) = setHost(target)
    /**
     * Each alias only sets the host. Unlike clear, none of them resets the URL, size, crop or
     * effects left by the previous request on this shared instance.
     */
    fun attachContext(target: Any) = setHost(target)
    fun attachTo(target: Any) = setHost(target)
    fun bindTo(target: Any) = setHost(target)
    fun init(target: Any) = setHost(target)
    fun initialise(target: Any) = setHost(target)
    fun setContext(target: Any) = setHost(target)
    fun with(target: Any) = setHost(target)
    fun from(target: Any) = setHost(target)
    fun register(target: Any) = setHost(target)
    fun input(target: Any) = setHost(target)
    fun setView(target: Any) = setHost(target)
    fun target(target: Any) = setHost(target)

    /** Starts a fresh request for [target]: the URL, size and options of the last one are dropped. */
    fun clear(target: Any): ImageManager {
        // defaultUrl and the two collage fields are not reset here, so they carry over into the
        // next request.
        url = null
        width = 0
        height = 0
        crop = false
        position = Position.CENTER
        effects = emptyList()
        return setHost(target)
    }

    /**
     * Any type is accepted here; requests() later decides which Glide scope it maps to.
     */
    private fun setHost(target: Any): ImageManager {
        host = target
        return this
    }

    // The image to load.
    fun load(url: String?): ImageManager = setUrl(url)
    fun url(url: String?): ImageManager = setUrl(url)
    fun setUrl(url: String?): ImageManager {
        this.url = url
        return this
    }

    fun setDefaultUrl(url: String?): ImageManager {
        defaultUrl = url
        return this
    }

    // The size (0 keeps that side free) and options.
    fun resize(width: Int = 0, height: Int = 0, crop: String? = null, gravity: String? = null, position: Position? = null,
               effects: Array<String>? = null, filters: Array<String>? = null, modifiers: Array<String>? = null,
               transforms: Array<String>? = null): ImageManager {
        this.width = width
        this.height = height
        this.crop = crop != null || gravity != null || position != null || (width > 0 && height > 0)
        // A null position goes back to CENTER, so each resize call replaces the previous alignment
        // along with the size.
        this.position = position ?: Position.CENTER
        // The four arrays are joined in argument order and null arrays are skipped, so resize(200,
        // effects = arrayOf("blur(50, 10)")) leaves one effect string.
        this.effects = listOfNotNull(effects, filters, modifiers, transforms).flatMap { it.toList() }
        return this
    }

    /**
     * The filters become effects. With height left at 0 the crop flag stays false, so blur(300,
     * filters = f) asks for 300x300 without a crop.
     */
    fun blur(width: Int, height: Int = 0, filters: Array<String>? = null) = resize(width, height, filters = filters)
    /**
     * These three pass only a width, so sized() uses it for both sides. setSize never crops, size
     * crops when crop is non-null, and setOptions crops when gravity is non-null.
     */
    fun setSize(size: Int) = resize(size)
    fun size(size: Int, crop: String? = null) = resize(size, crop = crop)
    fun setOptions(size: Int, gravity: String? = null) = resize(size, gravity = gravity)

    /**
     * The host's type picks Glide's request scope, so a load follows that view's, fragment's or
     * activity's lifecycle. FragmentActivity and Activity come before Context because both are
     * Contexts and the first matching branch wins.
     */
    private fun requests(): RequestManager = when (val h = host ?: context) {
        is View -> Glide.with(h)
        is Fragment -> Glide.with(h)
        is FragmentActivity -> Glide.with(h)
        is Activity -> Glide.with(h)
        is Context -> Glide.with(h)
        else -> Glide.with(context)
    }

    private fun <T> RequestBuilder<T>.sized(cornerRadius: Int = 0): RequestBuilder<T> {
        var request = this
        // Example: width 0 and height 120 give override(120, 120).
        if (width > 0 || height > 0) request = request.override(if (width > 0) width else height, if (height > 0) height else width)
        val transforms = mutableListOf<Transformation<Bitmap>>()
        // The order is crop, then effects, then rounded corners, so the corners are cut from the
        // cropped and filtered bitmap.
        if (crop) transforms += if (position == Position.TOP) TopCrop() else CenterCrop()
        // A spec that Effect.parse cannot read gives null and is skipped without an error.
        effects.mapNotNullTo(transforms) { Effect.parse(it) }
        if (cornerRadius > 0) transforms += RoundedCorners(cornerRadius)
        // When the list is empty, no transform is applied and Glide keeps its own handling for the
        // target.
        if (transforms.isNotEmpty()) request = request.transform(*transforms.toTypedArray())
        return request
    }

    /**
     * Turns Glide's callbacks into onDone(ok, fromCache). Returning false lets Glide go on to set
     * the resource, or the error, on the target itself.
     */
    private fun <T> listener(onDone: (Boolean, Boolean) -> Unit) = object : RequestListener<T> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean {
            onDone(false, false)
            return false
        }

        override fun onResourceReady(resource: T, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            // fromCache is true for every source other than REMOTE, such as the memory or disk
            // cache, and also when dataSource is null.
            onDone(true, dataSource != DataSource.REMOTE)
            return false
        }
    }

    // Into a view. [onLoadFinished] hears whether the load succeeded, [success] runs only when it did.
    fun into(image: ImageView, cornerRadius: Int = 0, success: (() -> Unit)? = null, onLoadFinished: ((Boolean) -> Unit)? = null) {
        // On success, success runs before onLoadFinished; on failure only onLoadFinished runs,
        // with false.
        requests().load(url).sized(cornerRadius).listener(listener<Drawable> { ok, _ ->
            if (ok) success?.invoke()
            onLoadFinished?.invoke(ok)
        }).into(image)
    }

    fun loadInto(image: ImageView) = into(image)

    fun onLoaded(imageView: ImageView, onLoadFinished: ((Boolean) -> Unit)? = null) = into(imageView, onLoadFinished = onLoadFinished)

    /** Into a view; [onLoaded] hears, after a successful load, whether it came from a cache. */
    fun loadImage(image: ImageView, onLoaded: ((Boolean) -> Unit)? = null) {
        // A failed load calls nothing here, and onLoaded gets only the cache flag.
        requests().load(url).sized().listener(listener<Drawable> { ok, fromCache ->
            if (ok) onLoaded?.invoke(fromCache)
        }).into(image)
    }

    /**
     * Cancels and clears through the current host's request manager, so the host should be the one
     * that started the load.
     */
    fun cancelRequest(image: View) = requests().clear(image)

    // As a bitmap, handed to the callback when it has loaded (a failed load calls nothing).
    fun into(onBitmap: (Bitmap) -> Unit) = fetch(onBitmap)
    fun intoBitmap(onBitmap: (Bitmap) -> Unit) = fetch(onBitmap)
    fun intoBitmap(view: View?, onBitmap: (Bitmap) -> Unit) = fetch(onBitmap)
    fun fetchBitmap(onBitmap: (Bitmap) -> Unit) = fetch(onBitmap)
    fun getBitmap(onBitmap: (Bitmap) -> Unit) = fetch(onBitmap)
    fun load(onBitmap: (Bitmap) -> Unit) = fetch(onBitmap)
    fun loadBitmap(onBitmap: (Bitmap) -> Unit) = fetch(onBitmap)
    fun loadBitmap(view: View?, onBitmap: (Bitmap) -> Unit) = fetch(onBitmap)
    fun request(view: View?, onBitmap: (Bitmap) -> Unit) = fetch(onBitmap)

    private fun fetch(onBitmap: (Bitmap) -> Unit) {
        // A CustomTarget made without a size loads at the original size unless sized() set an
        // override. The bitmap is handed to onBitmap and nothing here keeps a reference to it.
        requests().asBitmap().load(url).sized().into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = onBitmap(resource)
            // Nothing is kept, so nothing has to be released when Glide clears the target.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /** The URL of the current request. */
    fun getImageUrl(): Single<String> = Single.fromCallable { url ?: "" }

    // Collage covers: [paths] holds "distributed_collage(grid,<image>|<image>...)" descriptions
    // ("|" may come escaped as %7C; an image without a scheme is an https address).
    fun prepareCollage(size: Int, paths: Array<String>): ImageManager {
        collageSize = size
        // Example: "distributed_collage(grid,a.jpg%7Cb.jpg)" gives "a.jpg%7Cb.jpg)", then
        // "a.jpg%7Cb.jpg", then a.jpg and b.jpg, each with the https scheme put in front. A path
        // without the prefix is kept whole, because substringAfter falls back to it. Blank pieces
        // are dropped.
        collagePaths = paths.flatMap { path ->
            path.substringAfter("distributed_collage(grid,", path).removeSuffix(")").split("%7C", "|")
        }.filter { it.isNotBlank() }.map { if (it.contains("://")) it else "https://$it" }
        return this
    }

    /** The address to show until the new cover is uploaded: the default image. */
    fun onUrlReady(onUrl: (String) -> Unit) = onUrl(defaultUrl ?: collagePaths.firstOrNull() ?: "")

    /** Draws the collage (up to four images in a grid) into a file and hands it on, on the main thread. */
    fun onFileReady(onFile: (File) -> Unit) {
        // The fields are copied on the calling thread, so a later prepareCollage does not change a
        // collage that is already being drawn on the io thread.
        val size = collageSize
        val paths = collagePaths.take(4)
        // The temp file name comes from defaultUrl or else from the joined paths; with neither it
        // is an empty string.
        val name = defaultUrl ?: paths.joinToString()
        // Runs on Schedulers.io and delivers on the main thread. An exception from a download, a
        // decode or the file write goes to the empty error handler, and then onFile is not called.
        Single.fromCallable {
            val collage = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(collage)
            // Example: size 600 with 3 paths gives 2 columns and 2 rows of 300x300 cells; index 2
            // lands at left 0, top 300, and the fourth cell stays undrawn. With 2 paths there are
            // two 300x600 cells, and each centred square is scaled into one of them.
            val columns = if (paths.size > 1) 2 else 1
            val rows = if (paths.size > 2) 2 else 1
            val cellWidth = size / columns
            val cellHeight = size / rows
            paths.forEachIndexed { index, path ->
                fetchBitmapNow(path)?.let { bitmap ->
                    val left = (index % columns) * cellWidth
                    // A path whose download decodes to null is skipped, and its cell stays blank.
                    val top = (index / columns) * cellHeight
                    canvas.drawBitmap(bitmap, centerSquare(bitmap), Rect(left, top, left + cellWidth, top + cellHeight), null)
                }
            }
            // getTempImageFile decides where the file goes. use closes the stream even when
            // compress throws.
            val file = downloadRepository.getTempImageFile(name)
            FileOutputStream(file).use { collage.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onFile, {})
    }

    /**
     * A blocking OkHttp call, so it must run off the main thread, as onFileReady arranges. A
     * network failure throws IOException; a body that cannot be decoded gives null. use closes the
     * response.
     */
    private fun fetchBitmapNow(path: String): Bitmap? =
            httpClient.newCall(Request.Builder().url(path).build()).execute().use { response ->
                response.body?.byteStream()?.let { BitmapFactory.decodeStream(it) }
            }

    /**
     * The largest centred square of the source. Example: 800x600 gives side 600, left 100, top 0.
     */
    private fun centerSquare(bitmap: Bitmap): Rect {
        val side = minOf(bitmap.width, bitmap.height)
        val left = (bitmap.width - side) / 2
        val top = (bitmap.height - side) / 2
        return Rect(left, top, left + side, top + side)
    }

    /** Fills the size and keeps the top of the image. */
    private class TopCrop : BitmapTransformation() {
        /**
         * Example: a 1000x2000 source into 500x500 gives scale max(0.5, 0.25) = 0.5 and a
         * 1000x1000 source region at left 0, top 0. The top is kept, and any horizontal overflow
         * is split evenly between the two sides.
         */
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val scale = maxOf(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
            val sourceWidth = (outWidth / scale).toInt().coerceAtMost(toTransform.width)
            val sourceHeight = (outHeight / scale).toInt().coerceAtMost(toTransform.height)
            val left = (toTransform.width - sourceWidth) / 2
            // The output bitmap is taken from Glide's pool. A source with a null config falls back
            // to ARGB_8888.
            val result = pool.get(outWidth, outHeight, toTransform.config ?: Bitmap.Config.ARGB_8888)
            Canvas(result).drawBitmap(toTransform, Rect(left, 0, left + sourceWidth, sourceHeight), Rect(0, 0, outWidth, outHeight), Paint(Paint.FILTER_BITMAP_FLAG))
            return result
        }

        /**
         * Glide uses the cache key, equals and hashCode to cache transformed results. All TopCrop
         * instances are equal, so they share cache entries.
         */
        override fun updateDiskCacheKey(messageDigest: MessageDigest) = messageDigest.update("TopCrop".toByteArray())
        override fun equals(other: Any?) = other is TopCrop
        override fun hashCode() = "TopCrop".hashCode()
    }

    /** An image effect: "blur(radius, sigma)" or "saturation(amount)". */
    private class Effect(private val spec: String, private val name: String, private val values: List<Float>) : BitmapTransformation() {

        companion object {
            fun parse(spec: String): Effect? {
                val name = spec.substringBefore('(').trim()
                // Example: "blur(50, 10)" gives name "blur" and values [50, 10]. Non-numeric
                // pieces are dropped, and a spec without "(" has no values, so it is rejected.
                val values = spec.substringAfter('(', "").removeSuffix(")").split(',').mapNotNull { it.trim().toFloatOrNull() }
                return if (name in setOf("blur", "saturation") && values.isNotEmpty()) Effect(spec, name, values) else null
            }
        }

        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap = when (name) {
            "blur" -> {
                // Shrinking and re-enlarging with filtering averages neighbouring pixels; a larger
                // radius shrinks further.
                val factor = (values[0] / 4f).coerceIn(1f, 32f)
                // Example: radius 50 gives factor 12.5, so a 1000x800 bitmap shrinks to 80x64 and
                // is scaled back up. The factor is kept between 1 and 32, and each side stays at
                // least 1 pixel.
                val small = Bitmap.createScaledBitmap(toTransform, maxOf(1, (toTransform.width / factor).toInt()), maxOf(1, (toTransform.height / factor).toInt()), true)
                Bitmap.createScaledBitmap(small, toTransform.width, toTransform.height, true)
            }
            else -> {
                // Any name other than blur reaches this branch, and parse only lets saturation
                // through. ColorMatrix.setSaturation treats 0 as greyscale and 1 as unchanged.
                val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
                val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(values[0]) }) }
                Canvas(result).drawBitmap(toTransform, 0f, 0f, paint)
                result
            }
        }

        /**
         * The whole spec string is the key, so "blur(50,10)" and "blur(50, 10)" are cached apart
         * even though they parse the same.
         */
        override fun updateDiskCacheKey(messageDigest: MessageDigest) = messageDigest.update(spec.toByteArray())
        override fun equals(other: Any?) = other is Effect && other.spec == spec
        override fun hashCode() = spec.hashCode()
    }
}
