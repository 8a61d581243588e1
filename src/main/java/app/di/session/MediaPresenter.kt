/*
 * Renders a media page from its bundle: the is_end flag picks the end or loading state, then the
 * image URL, possibly null, is passed on. A null bundle does nothing.
 */
package app.di.session

import android.os.Bundle
import app.base.BasePresenter

class MediaPresenter : BasePresenter {

    lateinit var view: MediaView

    override fun render(bundle: Bundle?) {
        bundle?.apply {
            if (bundle.getBoolean("is_end", false)) {
                view.showEnd()
            } else {
                view.showLoading()
            }
            view.showImage(bundle.getString("image_url"))
        }
    }

    interface MediaView {
        fun showLoading()
        fun showEnd()
        fun showImage(url: String?)
    }

    fun attach(view: MediaView) {
        this.view = view
    }

}
