/*
 * Shows a language picker during onboarding and applies the chosen language to the welcome texts.
 * onCreate builds one button per language for the configured market and attaches the injected
 * LanguagePresenter. Clicks go to the presenter, which calls back through LanguageView
 * (showLanguage, showRegistrationSuccess, showRegistrationError) and LanguageRouter
 * (navigateToResult). The languageButtons map is the state shared between button creation and tick
 * refreshing. Injection must run before presenter.attach and before the first
 * refreshLanguageTicks, because both use the presenter.
 */
package com.galraro.presentation.otp.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.IntentExtras
import com.galraro.common.util.getNavigationBarHeight
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.launchActivity
import com.galraro.common.util.setLanguage
import com.galraro.common.util.showTranslucentNavigation
import com.galraro.common.util.viewGone
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShow
import com.galraro.data.translation.TranslationLookup
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import app.onboarding.presenter.LanguagePresenter
import com.wang.avi.AVLoadingIndicatorView
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import io.deedo.deedomusic.R
import javax.inject.Inject
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class LanguageSelectionActivity :
    LifecycleActivity(), LanguagePresenter.LanguageView, LanguagePresenter.LanguageRouter {

    @Inject
    lateinit var presenter: LanguagePresenter

    @Inject
    lateinit var translations: TranslationLookup

    @Inject
    lateinit var configuration: AppConfig

    /**
     * Maps a language code to its inflated button; refreshLanguageTicks walks this map to decide
     * which button is marked as selected.
     */
    private val languageButtons = mutableMapOf<String, FrameLayout>()

    /**
     * Buttons are appended to llLanguages in call order, so the order of calls in onCreate is the
     * on-screen order.
     */
    private fun addLanguageButton(code: String, labelRes: Int) {

        val button =
            LayoutInflater
                .from(this)
                .inflate(R.layout.item_language_selection_button, null) as FrameLayout
        val parent = findViewById<LinearLayout>(R.id.llLanguages)
        parent.addView(button)

        button.findViewById<TextView>(R.id.tvLanguage).setText(labelRes)
        languageButtons[code] = button
        button.onClick { presenter.changeLanguage(code) }
    }

    /**
     * Selection is derived from the app's current locale language, not from the last button
     * clicked.
     */
    private fun refreshLanguageTicks() {
        for ((buttonLanguage, button) in languageButtons) {
            val views = button.findViewById<ImageView>(R.id.ivTick)
            // For example, with locale language "fr" in the West Africa market, only the "fr"
            // button gets the tick and background, and "en" and "ff" are cleared.
            if (buttonLanguage == applicationContext.resources.configuration.locale.language) {
                views.viewShow()
                button.backgroundResource = R.drawable.bg_language_button
                // Also reports the matching code to the presenter, so the presenter learns the
                // locale's language on the first refresh in onCreate.
                presenter.setLanguage(buttonLanguage)
            } else {
                views.viewGone()
                button.background = null
            }
        }
    }

    /**
     * Applies the locale first, so the translations below and R.string.next resolve in the new
     * language before the ticks are recomputed.
     */
    override fun showLanguage(language: String) {
        applicationContext.setLanguage(language)
        findViewById<TextView>(R.id.tvTitle).text = translations.translate(
            applicationContext,
            "welcome_title"
        )
        findViewById<TextView>(R.id.tvDescription).text = translations.translate(
            applicationContext,
            "welcome_description"
        )
        findViewById<TextView>(R.id.btnNext).text = applicationContext.getString(
            R.string.next
        )

        refreshLanguageTicks()
    }

    /**
     * Forwards the data URI this activity was launched with, so any deep link passes through to
     * AcceptTermsActivity.
     */
    override fun navigateToResult(hhe_status: Int) {
        launchActivity(AcceptTermsActivity::class) {
            IntentExtras.putExtras(
                this,
                "hhe_status" to hhe_status
            )

            val existingUri = intent.data
            if (existingUri != null) data = existingUri
        }
    }

    /**
     * Swaps the next label for a spinner and blocks further taps on flNext while work is in
     * progress.
     */
    override fun showRegistrationSuccess() {
        findViewById<AVLoadingIndicatorView>(R.id.pbNext).viewShow()
        findViewById<LinearLayout>(R.id.llNext).viewHide()

        findViewById<FrameLayout>(R.id.flNext).apply {
            isClickable = false
        }
    }

    /**
     * Restores the next label and makes flNext tappable again, so the user can retry.
     */
    override fun showRegistrationError() {
        findViewById<AVLoadingIndicatorView>(R.id.pbNext).viewHide()
        findViewById<LinearLayout>(R.id.llNext).viewShow()

        findViewById<FrameLayout>(R.id.flNext).apply {
            isClickable = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_selection)

        // The listener consumes the system window insets on rlMainContent; the bar heights are
        // then applied by hand through the margins below.
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById<RelativeLayout>(R.id.rlMainContent),
            WindowInsetsListener
        )

        showTranslucentNavigation(window)
        // Its bottom margin is set to the navigation bar height so the button sits above the
        // translucent navigation bar.
        val tempView = findViewById<FrameLayout>(R.id.flNext)

        (tempView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
            getNavigationBarHeight(this)

        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        // Must follow inject(), since presenter is a lateinit property filled by the component.
        presenter.attach(this, this)

        findViewById<RelativeLayout>(R.id.rlLanguageSelection).apply {
            (this.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                getStatusBarHeight(this@LanguageSelectionActivity)
        }

        tempView.onClick {
            presenter.finish()
        }

        // Cleared so a repeated onCreate never keeps stale entries pointing at views from an
        // earlier layout.
        languageButtons.clear()

        // The first matching market wins; if none matches, no buttons are added and no tick is
        // shown.
        if (configuration.isCaribbeanMarket()) {
            addLanguageButton("en", R.string.language_english)
            addLanguageButton("nl", R.string.language_dutch)
            addLanguageButton("es", R.string.language_spanish)
            addLanguageButton("qx", R.string.language_papiamento)
        } else if (configuration.isWestAfricaMarket()) {
            addLanguageButton("en", R.string.language_english)
            addLanguageButton("fr", R.string.language_french)
            addLanguageButton("ff", R.string.language_pulaar)
        } else if (configuration.isGermanyMarket()) {
            addLanguageButton("de", R.string.language_german)
            addLanguageButton("en", R.string.language_english)
        } else if (configuration.isThailandMarket()) {
            addLanguageButton("th", R.string.language_thai)
            addLanguageButton("en", R.string.language_english)
        } else if (configuration.isSpainMarket()) {
            addLanguageButton("es", R.string.language_spanish)
            addLanguageButton("en", R.string.language_english)
        }

        refreshLanguageTicks()
        findViewById<TextView>(R.id.tvTitle).text = translations.translate(
            context = this,
            key = "welcome_title"
        )

        findViewById<TextView>(R.id.tvDescription).text = translations.translate(
            context = this,
            key = "welcome_description"
        )

        // Ties the presenter to this activity's lifecycle through the components list.
        components.add(PresenterLifecycle(presenter))
    }

    /**
     * Returns the insets with the system window part consumed, so views below rlMainContent do not
     * apply it again.
     */
    private object WindowInsetsListener : OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(
            v: View,
            insets: WindowInsetsCompat
        ): WindowInsetsCompat = insets.consumeSystemWindowInsets()
    }
}
