/*
 * Runs the onboarding screen: it gathers an optional gender, age, set of tags and set of content
 * languages, and hands them to the presenter when Done is tapped. The presenter calls back through
 * the view methods to show loading, errors and background states, and through the router to move
 * on. The selections live in the activity's fields and are written to and read from the
 * saved-instance Bundle under three keys, so they survive recreation. Tags and languages are shown
 * as pills packed into wrapping rows, measuring each pill against the window width.
 */
package com.galraro.presentation.initialisation.view

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import app.onboarding.inject.OnboardingPresenter
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.dpToPx
import com.galraro.common.util.getNavigationBarHeight
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.getWindowWidth
import com.galraro.common.util.inflate2
import com.galraro.common.util.resetStackHistory
import com.galraro.common.util.showSnackbar
import com.galraro.common.util.showToast
import com.galraro.common.util.showTranslucentNavigation
import com.galraro.common.util.startActivity
import com.galraro.common.util.viewGone
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShow
import com.galraro.common.util.viewShowWith
import com.galraro.data.translation.TranslationLookup
import com.galraro.data.user.model.ContentLanguage
import com.galraro.data.user.model.Gender
import com.galraro.presentation.main.view.LandingActivity
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.activity_onboarding.*
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.topPadding
import java.util.Locale
import javax.inject.Inject

/**
 * Acts as both the presenter's view and its router, so the same instance is passed twice to
 * attach.
 */
class OnboardingActivity : LifecycleActivity(), OnboardingPresenter.OnboardingView, OnboardingPresenter.OnboardingRouter {

    @Inject
    lateinit var presenter: OnboardingPresenter

    @Inject
    lateinit var translations: TranslationLookup

    @Inject
    lateinit var config: AppConfig

    /**
     * Null means no age has been picked; onSaveInstanceState stores that as -1.
     */
    private var selectedAge: Int? = null

    /**
     * Goes back to UNSPECIFIED when the selected gender icon is tapped again.
     */
    private var selectedGender: Gender = Gender.UNSPECIFIED

    // Used as store and for selection state
    private val selectedTags: MutableList<String> = mutableListOf()

    // Used for selection state
    private val selectedLanguages: MutableList<ContentLanguage> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        // Consuming the insets keeps children from applying them, so the status and navigation bar
        // spacing is added by hand below.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { _, insets ->
            insets.consumeSystemWindowInsets()
        }

        showTranslucentNavigation(window)

        // The height and the bottom padding both grow by the navigation bar height, so the Done
        // area keeps its size above the translucent bar.
        flDoneContainer.layoutParams.height += getNavigationBarHeight(this)
        flDoneContainer.bottomPadding = getNavigationBarHeight(this)
        // Adds to the existing padding instead of replacing it.
        scrollView.bottomPadding = scrollView.paddingBottom + getNavigationBarHeight(this)

        // Init
        val component = (applicationContext as TunedApplication).buildInstanceComponent()

        // Must run before attach and before config is read, because the injected fields are
        // lateinit and would throw if read earlier.
        component.inject(this)

        // Attach presenter immediately
        presenter.attach(this, this as OnboardingPresenter.OnboardingRouter)

        // Show the OTP placeholder instead of the scroll view if OTP is enabled
        otpPlaceholder.viewShowWith(config.isOtpEnabled(), afterVisible = {
            val params = otpPlaceholder.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = getStatusBarHeight(this) + resources.dpToPx(16)
        })

        // This is the opposite condition to the one above, so exactly one of otpPlaceholder and
        // scrollView is shown.
        scrollView.viewShowWith(!config.isOtpEnabled(), afterVisible = {
            scrollView.topPadding = getStatusBarHeight(this)
        })


        // Gender stuff
        tvGenderTitle.viewShowWith(config.isGenderEnabled())
        llGenderOptionsContainer.viewShowWith(config.isGenderEnabled())

        buttonDone.onClick {
            // Passes the live mutable lists, not copies of them.
            presenter.register(selectedGender, selectedAge, selectedTags, selectedLanguages)
        }

        buttonSkip.onClick {
            presenter.navigateNext()
        }

        btRetry.onClick {
            presenter.onRetry()
        }

        // Restore saved gender
        savedInstanceState?.getString("selected_gender")?.let {
            // The string was written by selectedGender.toString() in onSaveInstanceState.
            selectedGender = Gender.valueOf(it)
            when (selectedGender) {
                Gender.MALE -> {
                    imageViewMale.isSelected = true
                    imageViewFemale.isSelected = false
                }
                Gender.FEMALE -> {
                    imageViewMale.isSelected = false
                    imageViewFemale.isSelected = true
                }
                else -> {
                    // Do nothing, no gender is selected
                }
            }
        }

        // Tapping the selected icon clears it; tapping the other icon switches to it. At most one
        // of the two is ever selected.
        imageViewFemale.onClick {
            if (imageViewFemale.isSelected) {
                imageViewFemale.isSelected = false
                selectedGender = Gender.UNSPECIFIED
            } else {
                imageViewFemale.isSelected = true
                imageViewMale.isSelected = false
                selectedGender = Gender.FEMALE
            }
        }

        imageViewMale.onClick {
            if (imageViewMale.isSelected) {
                imageViewMale.isSelected = false
                selectedGender = Gender.UNSPECIFIED
            } else {
                imageViewMale.isSelected = true
                imageViewFemale.isSelected = false
                selectedGender = Gender.MALE
            }
        }

        // Restore saved tags
        savedInstanceState?.getStringArray("selected_tags")?.let {
            // Restored before the pills are built, so the contains check below can mark them as
            // selected.
            selectedTags.addAll(it)
        }

        val padding = dimen(R.dimen.horizontal_row_spacing)

        // Minus horizontal padding
        val availableWidth = getWindowWidth() - (padding * 3)

        // The first row is added before any pill, so a null tag string still leaves one empty row.
        var layout = inflate2(R.layout.item_pill_row, layoutGenreContainer, false) as LinearLayout

        var currentWidth = 0

        layoutGenreContainer.addView(layout)

        val tagsString = translations.translate(this, "onboarding_tags")

        val tags = tagsString?.split(",")?.map {
            // Tags are stored and compared in this trimmed upper-case form, so the saved tags must
            // match it.
            it.trim().toUpperCase(Locale.getDefault())
        }

        tags?.forEachIndexed { index, tagTitle ->
            val item = inflate2(R.layout.item_pill, layout, false) as TextView
            if (index != 0) {
                (item.layoutParams as LinearLayout.LayoutParams).setMargins(padding / 2, 0, 0, 0)
            }
            item.setText(tagTitle, TextView.BufferType.EDITABLE)
            if (selectedTags.contains(tagTitle)) {
                item.isSelected = true
            }
            item.onClick {
                if (item.isSelected) {
                    selectedTags.remove(tagTitle)
                } else {
                    selectedTags.add(tagTitle)
                }
                item.isSelected = !item.isSelected
            }
            // Passing 0 for both specs is MeasureSpec.UNSPECIFIED, which gives the pill's natural
            // width before it is attached.
            item.measure(0, 0)
            // Margins are not counted in currentWidth. For example, with 1032 available, a row at
            // 900 and a 200-wide pill, 1100 > 1032 starts a new row, and the row count becomes
            // 200.
            if (currentWidth + item.measuredWidth > availableWidth) {
                layout = inflate2(R.layout.item_pill_row, layoutGenreContainer, false) as LinearLayout
                layoutGenreContainer.addView(layout)
                (item.layoutParams as LinearLayout.LayoutParams).setMargins(0, 0, 0, 0)
                currentWidth = 0
            }
            currentWidth += item.measuredWidth
            layout.addView(item)
        }

        recyclerViewAge.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerViewAge.addItemDecoration(HorizontalSpacingDecoration())

        val adapter = AgeAdapter {
            selectedAge = it
        }

        recyclerViewAge.adapter = adapter
        recyclerViewAge.isNestedScrollingEnabled = false

        // Restore Age state
        savedInstanceState?.getInt("selected_age", -1)?.let {
            if (it != -1) {
                selectedAge = it
                // indexOf gives -1 when the saved age is not in the adapter's list.
                adapter.selectedPosition = adapter.ages.indexOf(it)
                adapter.notifyDataSetChanged()
            }
        }

        // Add presenter lifecycle
        components.add(PresenterLifecycle(presenter))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read in onCreate.
        outState.putStringArray("selected_tags", selectedTags.toTypedArray())
        outState.putString("selected_gender", selectedGender.toString())
        outState.putInt("selected_age", selectedAge ?: -1)
    }

    override fun showLoading() {
        // Clears the label so the progress bar shows alone; showUserError restores the label.
        buttonDone.setText("", TextView.BufferType.EDITABLE)
        pbDone.viewShow()
    }

    override fun showUserError() {
        showToast(R.string.onboarding_error, 1)
        buttonDone.setText(R.string.done_title, TextView.BufferType.EDITABLE)
        pbDone.viewGone()
    }

    /**
     * Retry becomes visible whatever the value of show; the snackbar appears only when show is
     * false.
     */
    override fun showBackgroundState(show: Boolean) {
        pbRbd.viewHide()
        btRetry.viewShow()
        if (!show) {
            showSnackbar(R.string.register_error)
        }
    }

    /**
     * Both the spinner and Retry are hidden, leaving only the proceed buttons.
     */
    override fun showBackgroundFailed() {
        pbRbd.viewHide()
        btRetry.viewHide()
        llProceedButtons.viewShow()
    }

    /**
     * Only the spinner is shown while the background step is granted.
     */
    override fun showBackgroundGranted() {
        pbRbd.viewShow()
        btRetry.viewHide()
        llProceedButtons.viewHide()
    }

    override fun navigateNext() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing LandingActivity, and the data URI of the
        // intent that started this screen is passed along.
        startActivity(LandingActivity::class, false) {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.data?.let {
                data = it
            }
        }
        resetStackHistory()
    }

    /**
     * Uses the same row-wrapping as the tags. Rows are appended to layoutLanguageContainer without
     * clearing it first.
     */
    override fun showContentLanguages(languages: List<ContentLanguage>) {
        val padding = dimen(R.dimen.horizontal_row_spacing)

        // Minus horizontal padding
        val availableWidth = getWindowWidth() - (padding * 3)

        var layout = inflate2(R.layout.item_pill_row, layoutLanguageContainer, false) as LinearLayout

        var currentWidth = 0

        layoutLanguageContainer.addView(layout)

        languages.forEachIndexed { index, language ->
            val item = inflate2(R.layout.item_pill, layout, false) as TextView
            if (index != 0) {
                (item.layoutParams as LinearLayout.LayoutParams).setMargins(padding / 2, 0, 0, 0)
            }
            val title = language.localDisplayName.toUpperCase(Locale.getDefault())
            item.setText(title, TextView.BufferType.EDITABLE)
            // Languages are matched by equality, both here and in remove.
            if (selectedLanguages.contains(language)) {
                item.isSelected = true
            }
            item.onClick {
                if (item.isSelected) {
                    selectedLanguages.remove(language)
                } else {
                    selectedLanguages.add(language)
                }
                item.isSelected = !item.isSelected
            }
            item.measure(0, 0)
            if (currentWidth + item.measuredWidth > availableWidth) {
                layout = inflate2(R.layout.item_pill_row, layoutLanguageContainer, false) as LinearLayout
                layoutLanguageContainer.addView(layout)
                (item.layoutParams as LinearLayout.LayoutParams).setMargins(0, 0, 0, 0)
                currentWidth = 0
            }
            currentWidth += item.measuredWidth
            layout.addView(item)
        }

        textViewLanguage.viewShow()
        layoutLanguageContainer.viewShow()
    }

    /**
     * Hides the language title and its container together.
     */
    override fun showEmptyLanguages() {
        textViewLanguage.viewHide()
        layoutLanguageContainer.viewHide()
    }
}
