/*
 * Runs the genre-picking onboarding screen, acting as both view and router for
 * TagSelectionPresenter: it shows the tags, loading and error states the presenter asks for and
 * opens LandingActivity when told to move on. Tags sit in a three-column GenreSelectionAdapter
 * whose selection changes call updateContinueButton, so the continue button's look, clickability
 * and label follow the selected count. Skip, continue and retry taps are passed to the presenter,
 * and the presenter is added to the activity's lifecycle components at the end of onCreate.
 */
package com.galraro.presentation.initialisation.view

import android.content.Intent
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.core.common.image.ImageManager
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import app.onboarding.inject.TagSelectionPresenter
import com.galraro.application.TunedApplication
import com.galraro.common.util.dpToPx
import com.galraro.common.util.getNavigationBarHeight
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.gone
import com.galraro.common.util.hide
import com.galraro.common.util.resetStackHistory
import com.galraro.common.util.show
import com.galraro.common.util.showTranslucentNavigation
import com.galraro.common.util.startActivity
import com.galraro.common.util.toast
import com.galraro.data.tag.model.Tag
import com.galraro.data.translation.TranslationLookup
import com.galraro.presentation.common.GridVerticalSpacingDecoration
import com.galraro.presentation.main.view.LandingActivity
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_genre_onboarding.*
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.topPadding

class GenreOnboardingActivity : LifecycleActivity(), TagSelectionPresenter.TagSelectionView,
    TagSelectionPresenter.TagSelectionRouter {

    @Inject
    lateinit var presenter: TagSelectionPresenter

    @Inject
    lateinit var imageManager: ImageManager

    @Inject
    lateinit var translations: TranslationLookup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_genre_onboarding)

        // Consume the system window insets on the root view
        ViewCompat.setOnApplyWindowInsetsListener(rootViewTagsOnboarding) { _, insets ->
            insets.consumeSystemWindowInsets()
        }

        // The root view consumes the system window insets, so the status bar and navigation bar
        // heights are applied by hand as top and bottom padding on llContent.
        window.showTranslucentNavigation()
        llContent.topPadding = getStatusBarHeight()
        llContent.bottomPadding = getNavigationBarHeight()

        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)

        // The injection above must run before this line, because presenter and translations are
        // lateinit and reading them earlier would throw; a missing translation is passed on as an
        // empty string.
        presenter.attach(this, this, translations.translate(this, "onboarding_tags").orEmpty())

        val outerPadding = resources.dpToPx(16)
        // The grid's own padding is the value for 16 less the value for 8, applied equally on all
        // four sides.
        val innerPadding = outerPadding - resources.dpToPx(8)

        rvGenre.setPadding(innerPadding, innerPadding, innerPadding, innerPadding)
        rvGenre.layoutManager = GridLayoutManager(this, 3)
        rvGenre.adapter =
            GenreSelectionAdapter(imageManager, 3, 4, 8, 16) { updateContinueButton() }
        rvGenre.addItemDecoration(GridVerticalSpacingDecoration(3, 8))

        tvSkip.onClick {
            presenter.navigateBack()
        }

        flContinue.onClick {
            val adapter = rvGenre.adapter as GenreSelectionAdapter
            presenter.onTagsSelected(adapter.getSelectedTags())
        }

        btnRetry.onClick {
            presenter.onRetry()
        }

        components.add(PresenterLifecycle(presenter))
    }

    override fun showTags(tags: List<Tag>) {
        // Each of the three state methods shows exactly one of the grid, the error block and the
        // progress bar, and hides the other two.
        rvGenre.show()
        llGenreError.hide()
        progressBarGenre.hide()

        val adapter = rvGenre.adapter as GenreSelectionAdapter
        adapter.setTags(tags)
    }

    override fun showTagsLoading() {
        rvGenre.hide()
        llGenreError.hide()
        progressBarGenre.show()
    }

    override fun showTagsError() {
        rvGenre.hide()
        llGenreError.show()
        progressBarGenre.hide()
    }

    override fun showContinueLoading() {
        progressBarContinue.show()

        // The label is blanked so only the spinner shows; showUpdateError restores it through
        // updateContinueButton.
        tvContinue.text = ""
    }

    override fun showUpdateError() {
        progressBarContinue.gone()
        updateContinueButton()

        toast(this, R.string.onboarding_error)
    }

    override fun navigateNext() {
        startActivity(LandingActivity::class, false) {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

            // The data of the intent that opened this screen, if there is any, is copied onto the
            // new intent so it reaches LandingActivity.
            intent.data?.let { data = it }
        }
        resetStackHistory()
    }

    private fun updateContinueButton() {
        val adapter = rvGenre.adapter as GenreSelectionAdapter

        val selectionCount = adapter.getSelectedCount()

        val buttonStringBuilder = StringBuilder().apply {
            append(getString(R.string.continue_button))
        }

        // With two tags picked, the label is the continue string, a space, then item_count_label
        // formatted with 2; with none picked, the button gets the disabled background and is not
        // clickable.
        if (selectionCount > 0) {
            flContinue.setBackgroundResource(R.drawable.bg_full_round_corner_button_white)
            flContinue.isClickable = true
            buttonStringBuilder.append(" ")
                .append(getString(R.string.item_count_label, selectionCount))
        } else {
            flContinue.setBackgroundResource(R.drawable.bg_rect_disabled)
            flContinue.isClickable = false
        }

        tvContinue.text = buttonStringBuilder.toString()
    }
}
