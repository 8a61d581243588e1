/*
 * Builds the settings screen as a custom FrameLayout that inflates its layout, gets its
 * dependencies injected from the application component, and registers itself with the presenter as
 * both display and navigator. Clicks on rows and buttons only call the presenter, and the
 * presenter answers through the overridden callbacks below, which set switch states, show storage
 * sizes, open other screens or show toasts. Which sections and rows appear is fixed once in the
 * constructor from AppConfig flags and translation lookups. The GDPR button builds a consent
 * dialog whose texts come from translations or, failing that, from bundled resources.
 */
package com.galraro.presentation.myprofile.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import app.account.presenter2.SettingsPresenter
import app.bottomsheet.view.LanguageBottomSheet
import ad.dialog.LoadingDialogManager
import app.lifecycle.LifecycleFrameLayout
import app.lifecycle.PresenterLifecycle
import com.kochava.base.Tracker
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.FontManager
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.getPrimaryLocale
import com.galraro.common.util.hide
import com.galraro.common.util.inflate3
import com.galraro.common.util.setLanguage
import com.galraro.common.util.setVisible
import com.galraro.common.util.show
import com.galraro.common.util.startActivity
import com.galraro.data.translation.TranslationLookup
import com.galraro.presentation.alarm.view.AlarmActivity
import com.galraro.presentation.player.view.PlayerSettingActivity
import com.wang.avi.AVLoadingIndicatorView
import io.deedo.deedomusic.R
import java.text.DecimalFormat
import java.util.Locale
import javax.inject.Inject
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource

/**
 * Implementing both the view and router interfaces lets the presenter drive display and navigation
 * through this one object, passed twice to attach.
 */
class SettingsView : LifecycleFrameLayout, SettingsPresenter.SettingsView, SettingsPresenter.SettingsRouter {

    @Inject
    lateinit var presenter: SettingsPresenter

    @Inject
    lateinit var config: AppConfig

    /**
     * Lookups return null when no translated text exists, and callers fall back to bundled string
     * or raw resources.
     */
    @Inject
    lateinit var translations: TranslationLookup

    @Inject
    lateinit var analytics: Analytics


    /**
     * JvmOverloads generates the (Context) and (Context, AttributeSet) constructors, so the view
     * can also be inflated from XML.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // The layout must be inflated first, because every findViewById below reads it. Injection
        // must run before attach, since reading an unset lateinit field throws
        // UninitializedPropertyAccessException.
        inflate3(R.layout.view_settings)
        (context.applicationContext as TunedApplication).component().inject(this)

        // Attach the presenter
        presenter.attach(this, this)
        // Adds the presenter to this LifecycleFrameLayout's lifecycleComponents list for lifecycle
        // handling.
        lifecycleComponents.add(PresenterLifecycle(presenter))

        // Setup views
        findViewById<LinearLayout>(R.id.llRowPlayerSettings).onClick {
            presenter.openDataUsageScreen()
        }
        findViewById<LinearLayout>(R.id.llRowManageAlarm).onClick {
            presenter.closeScreen()
        }
        findViewById<LinearLayout>(R.id.llRowSleepTimer).onClick {
            presenter.openAudioScreen()
        }

        findViewById<LinearLayout>(R.id.llRowLanguage).onClick {
            presenter.openLanguageSelector()
        }

        findViewById<LinearLayout>(R.id.llRowMusicLanguage).onClick {
            presenter.openStorageScreen()
        }

        // Deletion runs only from the positive button. The negative button has a null listener, so
        // it just dismisses the dialog, as do back and tapping outside, since the dialog is
        // cancelable.
        findViewById<Button>(R.id.btnClearDownloads).onClick {
            context.createAlertDialog {
                setMessage(R.string.delete_downloaded_music_message)
                this.setPositiveButton(R.string.dialog_yes_delete) { _, _ ->
                    presenter.clearDownloads()
                }
                setNegativeButton(R.string.dialog_no, null)
                setCancelable(true)
            }
        }

        findViewById<Button>(R.id.btnClearCache).onClick {
            context.createAlertDialog {
                setMessage(R.string.delete_cache_message)
                this.setPositiveButton(R.string.dialog_yes_delete) { _, _ ->
                    presenter.clearCache()
                }
                setNegativeButton(R.string.dialog_no, null)
                setCancelable(true)
            }
        }

        findViewById<Button>(R.id.btnUpdateGdpr).onClick {
            //force consent
            Tracker.clearConsentShouldPrompt()

            // Each label prefers the translated text and uses the bundled string resource only
            // when the lookup returns null.
            val acceptText = translations.translate(context, "gdpr_accept") ?: context.getString(R.string.accept_gdpr_button)
            val declineText = translations.translate(context, "gdpr_decline") ?: context.getString(R.string.decline_gdpr_button)
            // Without a translated body, a raw file is chosen from the config flag and the locale
            // string. With localized text enabled, "fr_fr" or "ff_sn" picks the French file and
            // "en_us" the English one. With it disabled, the generic consent file is used whatever
            // the language.
            val text = translations.translate(context, "gdpr_text") ?: run {
                val currentLanguage = context.getPrimaryLocale().toString().toLowerCase(Locale.getDefault())

                val fileId = if (config.hasLocalizedGdprText() && (currentLanguage.contains("fr") ||
                        currentLanguage.contains("ff"))) {
                    R.raw.deedo_gdpr_fr
                } else if (config.hasLocalizedGdprText()) {
                    R.raw.deedo_gdpr_en
                } else {
                    R.raw.gdpr_consent
                }

                // use closes the reader even if readText throws.
                resources.openRawResource(
                        fileId).bufferedReader().use {
                    it.readText()
                }
            }

            // Non-cancelable, so the dialog can only be closed through one of its two buttons.
            val dialog = context.createAlertDialog {
                setCancelable(false)
                setMessage(text)
                setPositiveButton(acceptText) { _, _ ->
                    if (!presenter.isOfflineAvailable()) {
                        presenter.setNotificationsEnabled(true)
                        analytics.trackGdprConsent(true)
                    }
                }
                setNegativeButton(declineText){ _, _ ->
                    if (presenter.isOfflineAvailable()) {
                        presenter.setNotificationsEnabled(false)
                        analytics.trackGdprConsent(false)
                    }
                }
            }

            // The dialog and its window are nullable here, so each styling step is skipped when
            // either is absent. button1 is the positive (accept) button and button2 the negative
            // (decline) one.
            dialog?.window?.findViewById<TextView>(android.R.id.message)?.setTypeface(FontManager.defaultTypeface())
            dialog?.window?.findViewById<Button>(android.R.id.button1)?.setTypeface(FontManager.emphasisTypeface())
            dialog?.window?.findViewById<Button>(android.R.id.button2)?.run {
                setTypeface(FontManager.defaultTypeface())
                textColorResource = R.color.decline_button_text
            }
        }

        // Player settings and mobile data use the same flag with opposite signs, so exactly one of
        // the two sections is shown.
        findViewById<LinearLayout>(R.id.llSectionPlayerSettings).setVisible(config.isPlayerSettingsEnabled())
        updateLanguageLabel()

        // Section visibility
        findViewById<LinearLayout>(R.id.llSectionMusicLanguage).hide()
        findViewById<LinearLayout>(R.id.llSectionAlarm).hide()
        findViewById<LinearLayout>(R.id.llSectionPlayer).hide()
        findViewById<LinearLayout>(R.id.llSectionMobileData).setVisible(!config.isPlayerSettingsEnabled())
        findViewById<LinearLayout>(R.id.llSectionAutoStart).setVisible(config.isAutoStartEnabled())
        findViewById<LinearLayout>(R.id.llSectionDownloads).setVisible(config.isClearCacheEnabled() || config.isDeleteDownloadsEnabled())
        // Checked once at construction. The section appears only when a translated GDPR text
        // exists at that moment.
        findViewById<LinearLayout>(R.id.llSectionGdpr).setVisible(translations.translate(context, "gdpr_text") != null)
        findViewById<LinearLayout>(R.id.llSectionContact).hide()
        findViewById<LinearLayout>(R.id.llSectionPlaylist).hide()

        // Storage rows
        findViewById<LinearLayout>(R.id.llRowClearCache).setVisible(config.isClearCacheEnabled())
        findViewById<LinearLayout>(R.id.llRowDeleteDownload).setVisible(config.isDeleteDownloadsEnabled())
    }

    private fun updateLanguageLabel() {
        // The label-setting block is passed to setVisible together with the config flag. The
        // matching is by substring, and the first matching branch wins. So "es_de" shows Spanish,
        // because the "es" check comes before "de", and any unmatched locale shows English.
        findViewById<LinearLayout>(R.id.llSectionLanguage).setVisible(config.isLanguageSelectionEnabled()) {
            val currentLanguage = context.getPrimaryLocale().toString().toLowerCase(Locale.getDefault())
            when {
                currentLanguage.contains("fr") -> findViewById<TextView>(R.id.tvLanguage).textResource = R.string.language_french
                currentLanguage.contains("nl") -> findViewById<TextView>(R.id.tvLanguage).textResource = R.string.language_dutch
                currentLanguage.contains("es") -> findViewById<TextView>(R.id.tvLanguage).textResource = R.string.language_spanish
                currentLanguage.contains("ff") -> findViewById<TextView>(R.id.tvLanguage).textResource = R.string.language_pulaar
                currentLanguage.contains("qx") -> findViewById<TextView>(R.id.tvLanguage).textResource = R.string.language_papiamento
                currentLanguage.contains("de") -> findViewById<TextView>(R.id.tvLanguage).textResource = R.string.language_german
                currentLanguage.contains("th") -> findViewById<TextView>(R.id.tvLanguage).textResource = R.string.language_thai
                else -> findViewById<TextView>(R.id.tvLanguage).textResource = R.string.language_english
            }
        }
    }

    fun setAutoSyncAllowed(isAllowed: Boolean) {
        // Removing the listener before setting isChecked keeps this programmatic change from
        // calling back into the presenter, which would echo the presenter's own value back to it.
        // The listener is then reattached so only user toggles reach the presenter. The other
        // switch setters below follow the same pattern.
        findViewById<Switch>(R.id.swAutoSync).setOnCheckedChangeListener(null)
        findViewById<Switch>(R.id.swAutoSync).isChecked = isAllowed
        // Change the listener later
        findViewById<Switch>(R.id.swAutoSync).setOnCheckedChangeListener { _, isChecked ->
            presenter.setAutoSync(isChecked)
        }
    }

    override fun setAutoStartAllowed(isAllowed: Boolean) {
        findViewById<Switch>(R.id.swAllowAutoStart).setOnCheckedChangeListener(null)
        findViewById<Switch>(R.id.swAllowAutoStart).isChecked = isAllowed
        // Change the listener later
        findViewById<Switch>(R.id.swAllowAutoStart).setOnCheckedChangeListener { _, isChecked ->
            presenter.setAutoStart(isChecked)
        }
    }

    /**
     * Toggling this switch calls presenter.fetchUser with the new checked state, not a setter.
     */
    override fun setHighQualityAudioAllowed(isAllowed: Boolean) {
        findViewById<Switch>(R.id.swAllowAudioQuality).setOnCheckedChangeListener(null)
        findViewById<Switch>(R.id.swAllowAudioQuality).isChecked = isAllowed
        // Change the listener later
        findViewById<Switch>(R.id.swAllowAudioQuality).setOnCheckedChangeListener { _, isChecked ->
            presenter.fetchUser(isChecked)
        }
    }

    override fun setMobileStreamingAllowed(isAllowed: Boolean) {
        findViewById<Switch>(R.id.swAllowMobileData).setOnCheckedChangeListener(null)
        findViewById<Switch>(R.id.swAllowMobileData).isChecked = isAllowed
        // Change the listener later
        findViewById<Switch>(R.id.swAllowMobileData).setOnCheckedChangeListener { _, isChecked ->
            presenter.setMobileStreaming(isChecked)
        }
    }

    /**
     * Both methods go through the shared LoadingDialogManager, so hide closes whatever dialog show
     * opened.
     */
    override fun showLoading() {
        LoadingDialogManager.show(context)
    }

    override fun hideLanguageLoading() {
        LoadingDialogManager.hide()
    }

    override fun navigateBack() {
        context.startActivity(AlarmActivity::class)
    }


    override fun openDataUsageSettings() {
        context.startActivity(PlayerSettingActivity::class)
    }

    override fun openStorageSettings() {
        context.startActivity(MusicLanguagesActivity::class)
    }

    override fun openAudioSettings() {
    }

    override fun showLanguageSelector() {
        // The current locale string is passed to the sheet and also used to skip re-selecting the
        // active language. For example, with locale "fr_fr", picking an entry whose payload is
        // "fr" only dismisses the sheet. The !! throws if an entry has a null payload.
        val currentLanguage = context.getPrimaryLocale().toString().toLowerCase(Locale.getDefault())
        LanguageBottomSheet(context, config, currentLanguage) { bottomSheet, languageEntry ->
            // Close the bottom sheet
            bottomSheet.dismiss()
            if (!currentLanguage.contains(languageEntry.payload!!)) {
                presenter.selectLanguage(languageEntry)
                analytics.trackLanguageChange(languageEntry.payload!!)
            }
        }.show()
    }

    override fun showLanguageError() {
        Toast.makeText(context, R.string.error_unknown_message, Toast.LENGTH_SHORT).show()
    }

    override fun setLanguage(language: String) {
        // Applies the language to the application context, then broadcasts a fixed action so that
        // registered receivers can react to the change.
        context.applicationContext.setLanguage(language)
        // Notify the app of the language change
        context.sendBroadcast(Intent("com.galraro.android.LANGUAGE_CHANGE"))
    }

    override fun showDownloadSizeLoading() {
        findViewById<AVLoadingIndicatorView>(R.id.pbDownload).show()
        findViewById<TextView>(R.id.tvDownloadSize).hide()
    }

    /**
     * Hides the spinner and shows the label, then converts bytes to MB with up to two decimals.
     * For example, 3670016 bytes gives 3.5 and shows "3.5 MB". Anything under 0.1 MB, such as
     * 100000 bytes (about 0.095), is shown as "0 MB".
     */
    override fun showDownloadSize(size: Long) {
        findViewById<AVLoadingIndicatorView>(R.id.pbDownload).hide()
        findViewById<TextView>(R.id.tvDownloadSize).show()
        val format = DecimalFormat("#.##")
        val sizeInMb = size.toFloat() / 1048576
        val sizeFormatted = format.format(if (sizeInMb < 0.1) { 0 } else { sizeInMb })
        findViewById<TextView>(R.id.tvDownloadSize).text = "$sizeFormatted MB"
    }

    override fun showDownloadError() {
        // Asks the presenter to reload the download size so the label reflects what is actually on
        // disk after a failed delete, then reports the error.
        presenter.loadDownloadSize()
        Toast.makeText(context, R.string.delete_error, Toast.LENGTH_SHORT).show()
    }

    override fun onDownloadsCleared() {
        // Reloads the size after a successful clear so the label drops to its new value.
        presenter.loadDownloadSize()
        Toast.makeText(context, R.string.delete_download_success, Toast.LENGTH_SHORT).show()
    }

    override fun showCacheSizeLoading() {
        findViewById<AVLoadingIndicatorView>(R.id.pbCache).show()
        findViewById<TextView>(R.id.tvCacheSize).hide()
    }

    override fun showCacheSize(size: Long) {
        findViewById<AVLoadingIndicatorView>(R.id.pbCache).hide()
        findViewById<TextView>(R.id.tvCacheSize).show()
        val format = DecimalFormat("#.##")
        val sizeInMb = size.toFloat() / 1048576
        // Same conversion and below-0.1-MB rounding to zero as showDownloadSize.
        val sizeFormatted = format.format(if (sizeInMb < 0.1) { 0 } else { sizeInMb })
        findViewById<TextView>(R.id.tvCacheSize).text = "$sizeFormatted MB"
    }

    override fun showCacheSizeError() {
        // As with downloads, the cache size is reloaded after a failure before the error toast is
        // shown.
        presenter.loadCacheSize()
        Toast.makeText(context, R.string.delete_error, Toast.LENGTH_SHORT).show()
    }

    override fun onCacheCleared() {
        presenter.loadCacheSize()
        Toast.makeText(context, R.string.clear_cache_success, Toast.LENGTH_SHORT).show()
    }

    override fun showPremiumRequired() {
        findViewById<LinearLayout>(R.id.llSectionAudioQuality).hide()
    }

    override fun showPremiumActive() {
        // Even for an active premium user, the audio quality section appears only when player
        // settings are disabled and audio quality is enabled in config.
        findViewById<LinearLayout>(R.id.llSectionAudioQuality).setVisible(!config.isPlayerSettingsEnabled() && config.isAudioQualityEnabled())
    }
}
