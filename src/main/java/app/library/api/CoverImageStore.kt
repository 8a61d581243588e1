/*
 * Saves cover and thumbnail bitmaps to files and fetches a product's short share link
 * asynchronously.
 */
package app.library.api

import android.graphics.Bitmap
import com.galraro.data.product.model.Product
import io.reactivex.rxjava3.core.Single
import java.io.File

interface CoverImageStore {
    fun saveCover(bitmap: Bitmap): File
    fun saveThumbnail(bitmap: Bitmap): File
    fun getShortShareLink(product: Product): Single<String>
}
