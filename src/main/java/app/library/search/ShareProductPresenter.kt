/*
 * Starts sharing for products and stickers and turns bitmaps into image files through the cover
 * image store. A product share first fetches a short link, shows loading while it is fetched and
 * opens the share dialog with it. Sticker shares go straight to the router, and the two image
 * methods return the store's result unchanged.
 */
package app.library.search

import android.graphics.Bitmap
import android.os.Bundle
import app.library.api.CoverImageStore
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeSuccess
import com.galraro.data.product.model.Product
import app.base.BasePresenter
import java.io.File

class ShareProductPresenter(private val facade: CoverImageStore) : BasePresenter {

    interface ShareProductView {

        fun showShareLoading()

        fun hideShareLoading()
    }

    interface ShareProductRouter {

        fun openShareDialog(product: Product, shareLink: String)

        fun openStickerShare(file: File)
    }

    private lateinit var view: ShareProductView

    private lateinit var router: ShareProductRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun attachView(view: ShareProductView, router: ShareProductRouter) {
        this.view = view
        this.router = router
    }

    /**
     * Calls show and then hide on the view, so the loading indicator ends up hidden.
     */
    fun resetShareLoading() {
        view.showShareLoading()
        view.hideShareLoading()
    }

    fun shareProduct(product: Product) {
        // Only a success handler is attached, and the returned disposable isn't stored, so
        // onDestroy doesn't dispose this call.
        facade.getShortShareLink(product)
                .cacheOnMainThread()
                .doOnSubscribe { view.showShareLoading() }
                .subscribeSuccess {
                    router.openShareDialog(product, it)
                }
    }

    fun shareSticker(stickerFile: File) {
        router.openStickerShare(stickerFile)
    }

    fun createShareImage(bitmap: Bitmap) = facade.saveThumbnail(bitmap)

    fun createStickerImage(bitmap: Bitmap) = facade.saveCover(bitmap)
}
