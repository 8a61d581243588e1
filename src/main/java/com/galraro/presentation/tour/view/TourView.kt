/*
 * Shows one tour page: a full-window image with a loading spinner and a button that closes the
 * hosting activity. Its init block inflates the layout, injects dependencies, attaches the
 * MediaPresenter and registers it with a PresenterLifecycle. The MediaView callbacks then toggle
 * the button and load the image.
 */
package com.galraro.presentation.tour.view

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import app.core.common.image.ImageManager
import app.lifecycle.LifecycleFrameLayout
import app.lifecycle.PresenterLifecycle
import app.di.session.MediaPresenter
import com.galraro.application.TunedApplication
import com.galraro.common.util.getNavigationBarHeight
import com.galraro.common.util.getWindowHeight
import com.galraro.common.util.getWindowWidth
import com.galraro.common.util.hideView
import com.galraro.common.util.inflateLayout
import com.galraro.common.util.showView
import com.galraro.data.translation.TranslationLookup
import com.wang.avi.AVLoadingIndicatorView
import io.deedo.deedomusic.R
import org.jetbrains.anko.sdk27.coroutines.onClick

class TourView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LifecycleFrameLayout(context, attrs), MediaPresenter.MediaView {
    init {
        fitsSystemWindows = true

        inflateLayout(this, R.layout.view_tour)

        val appComponent = context.applicationContext as TunedApplication

        with(appComponent.buildInstanceComponent()) { inject(this@TourView) }

        // The presenter must be injected before attach, or reading this lateinit field throws.
        presenter.attach(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //Update bottom margin to fit navigation bar height
            findViewById<Button>(R.id.btnGotIt).apply {
                with(layoutParams as ViewGroup.MarginLayoutParams) {
                    bottomMargin += getNavigationBarHeight(context)
                }
            }
        }

        //Close the tour
        findViewById<Button>(R.id.btnGotIt).onClick {
            // The cast needs the view to be created with an Activity as its context.
            androidx.core.app.ActivityCompat.finishAfterTransition(context as Activity)
        }

        lifecycleComponents.add(PresenterLifecycle(presenter))
    }

    /**
     * lateinit fields have no initializer, so declaring them below init does not clear values
     * injected there.
     */
    lateinit var presenter: MediaPresenter
    lateinit var imageManager: ImageManager
    lateinit var translations: TranslationLookup

    override fun showLoading() {
        findViewById<Button>(R.id.btnGotIt).hideView()
    }

    override fun showEnd() {
        //Update close button text
        findViewById<Button>(R.id.btnGotIt).run {
            showView()
            // When no translation is found, the button keeps its layout text.
            translations.translate(context, "tour_close")?.let {
                text = it
            }
        }
    }

    override fun showImage(url: String?) {
        // A null URL loads nothing and leaves the spinner showing.
        url?.let { imageUrl ->
            imageManager.setContext(context)
            imageManager.load(imageUrl)
            // The image is scaled to the full window size and anchored to its top edge.
            imageManager.resize(getWindowWidth(context), getWindowHeight(context), position = ImageManager.Position.TOP)
            imageManager.into(findViewById<ImageView>(R.id.ivTour)) {
                // The spinner is hidden only from the callback passed to into.
                findViewById<AVLoadingIndicatorView>(R.id.progressBar).hideView()
            }
        }
    }
}
