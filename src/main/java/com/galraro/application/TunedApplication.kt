/*
 * Sets up the process-wide application object. On creation it migrates legacy data, builds the
 * root dependency graph, then configures Realm, debug tooling, analytics, attribution, purchases,
 * ads, language and fonts from the app configuration that graph supplies. A process lifecycle
 * observer keeps the foreground flag current and broadcasts each change to the visibility
 * receiver. The injector accessors each build a fresh instance component on top of the root
 * component, so they work only after onCreate has assigned it. Order matters: the root component
 * must exist before the config is read, and the local data store is initialised before playback
 * preferences are synced from it.
 */
package com.galraro.application

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.di.AppComponent
import app.di.DaggerAppComponent
import app.core.di.component.DaggerInstanceComponent
import app.di.AppInjector
import app.di.factory.AppModule
import secureprefs.SecurePreferences
import secureprefs.SecurePreferencesFactory
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.clevertap.android.sdk.ActivityLifecycleCallback
import com.clevertap.android.sdk.CleverTapAPI
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.stetho.Stetho
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.MobileAds
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.kochava.base.Tracker
import com.revenuecat.purchases.Purchases
import com.galraro.application.startup.LegacyDatabaseMigrator
import com.galraro.application.startup.PlaybackPreferenceSync
import com.galraro.application.startup.PreferenceMigrator
import com.galraro.common.FontManager
import com.galraro.common.Logger
import com.galraro.common.ThreadRunner
import com.galraro.common.util.getPrimaryLocale
import com.galraro.common.util.getStringByName
import com.galraro.common.util.setLanguage
import com.galraro.presentation.widget.PlayerWidget
import com.galraro.service.appstatus.ApplicationVisibilityReciever
import com.uphyca.stetho_realm.RealmInspectorModulesProvider
import androidx.multidex.MultiDexApplication
import io.deedo.deedomusic.R
import io.realm.Realm

class TunedApplication() : MultiDexApplication() {
    /**
     * Both lateinit fields are assigned in onCreate, so reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var applicationComponent: AppComponent
    lateinit var applicationPreferences: SecurePreferences
    /**
     * Starts false and changes only when the observer sees ON_START or ON_STOP, so it reads false
     * until the first activity starts.
     */
    var appInForeground: Boolean = false

    /**
     * This function and isAppInForeground return the same flag.
     */
    fun isInForeground() = appInForeground

    fun isAppInForeground() = appInForeground

    fun getApplicationComponentImpl() = applicationComponent

    /**
     * Nothing is cached: every read of appComponent or component, and every call of the matching
     * functions, builds a new instance component.
     */
    val appComponent: AppInjector
        get() = buildInstanceComponent()

    val component: AppInjector
        get() = buildInstanceComponent()

    fun appComponent() = buildInstanceComponent()

    fun component() = buildInstanceComponent()

    /**
     * Wraps the root applicationComponent in a newly built instance component, so it depends on
     * onCreate having already assigned that field.
     */
    fun buildInstanceComponent(): AppInjector {
        return DaggerInstanceComponent.builder()
                .applicationComponent(applicationComponent)
                .build()
    }

    override fun onCreate() {
        // Registered before super.onCreate so the lifecycle callback is in place before anything
        // else in startup runs.
        ActivityLifecycleCallback.register(this)

        super.onCreate()

        // Runs before the root component is built, so the migration finishes before any object
        // from that graph is created.
        LegacyDatabaseMigrator(this).migrate()

        applicationComponent = DaggerAppComponent.builder()
                .setAppModule(AppModule(this))
                .build()

        // ProcessLifecycleOwner reports ON_START when the first activity starts and ON_STOP
        // shortly after the last one stops, so these handlers track the whole app rather than
        // single screens.
        val lifeCycleObserver = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onMoveToBackground() {
                appInForeground = false
                val intent = Intent(applicationContext, ApplicationVisibilityReciever::class.java)
                // Both handlers send the same action and differ only in the boolean
                // move_to_foreground extra, which the receiver reads to tell the two changes
                // apart.
                intent.action = "android.intent.action.APPLICATION_VISIBILITY_CHANGE"
                intent.putExtra("move_to_foreground", false)
                sendBroadcast(intent)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onMoveToForeground() {
                appInForeground = true
                val intent = Intent(applicationContext, ApplicationVisibilityReciever::class.java)
                intent.action = "android.intent.action.APPLICATION_VISIBILITY_CHANGE"
                intent.putExtra("move_to_foreground", true)
                sendBroadcast(intent)
            }

        }
        // Adding the observer after the handlers are defined means the flag and the broadcasts
        // follow every later start and stop of the process.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifeCycleObserver)

        // Must run before the Stetho setup below, because the Realm inspector module needs an
        // initialised Realm.
        Realm.init(this)

        // The first block plants a debug logger and turns on verbose Facebook and CleverTap
        // logging plus Stetho inspection. The second block only switches CleverTap logging off.
        ThreadRunner.runDebugOrRelease({
            Logger.plant(Logger.DebugTree())
            FacebookSdk.setIsDebugEnabled(true)
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
            CleverTapAPI.setDebugLevel(CleverTapAPI.LogLevel.DEBUG)

            Stetho.initialize(Stetho.newInitializerBuilder(this)
                    .enableDumpapp(Stetho.defaultDumperPluginsProvider(this))
                    .enableWebKitInspector(RealmInspectorModulesProvider.builder(this).build())
                    .build())

        }, {

            CleverTapAPI.setDebugLevel(CleverTapAPI.LogLevel.OFF)
        })

        // Notification channels exist only from API 26, so older devices skip creating the
        // high-importance message channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CleverTapAPI.createNotificationChannel(applicationContext, "message", "Message", "", android.app.NotificationManager.IMPORTANCE_HIGH, true)

        }
        AppEventsLogger.activateApp(this)


        //initialize the tracker
        val trackerLogLevel = if ("production" != "production") 3 else 0
        // trackerLogLevel is 0 because the two string literals compared above are equal. The
        // tracker GUID comes from a string resource.
        Tracker.configure(Tracker.Configuration(applicationContext)
                .setAppGuid(getString(R.string.kochava_tracking_id))
                .setIntelligentConsentManagement(true)
                .setLogLevel(trackerLogLevel))

        g.d.a.a.a().e("kochava_device_id", Tracker.getDeviceId())
        g.d.a.a.a().g(this)


        // Every optional SDK and the language and font choices below are gated by flags on this
        // config object.
        val appConfig = applicationComponent.getAppConfig()
        if (appConfig.isRevenueCatEnabled()) {
            // For the same reason as the tracker level, this comparison is false, so RevenueCat
            // debug logs stay off.
            Purchases.debugLogsEnabled = "production" != "production"
            val revenueCatApiKey = getString(R.string.revenuecat_api_key)
            Purchases.configure(this, revenueCatApiKey)
            Purchases.sharedInstance.allowSharingPlayStoreAccount = false
        }

        // Crashlytics collection is switched explicitly on or off on every launch, following the
        // config flag.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(appConfig.isCrashlyticsEnabled())


        if (appConfig.isAdMobEnabled()) {

            // The ID is looked up by resource name, so a build without that string yields null or
            // empty. That case only logs an error and skips ad initialisation.
            val appId = getStringByName(this, "admob_app_id")
            if (appId.isNullOrEmpty()) {
                Logger.error("Missing admob_app_id string for app that requires it")
            } else {
                MobileAds.initialize(this, appId)
            }
        }


        if (appConfig.isAppsFlyerEnabled()) {

            // The conversion listener only logs what it receives. Success data goes to debug,
            // app-open data to info, and both failure callbacks to error.
            AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_dev_key), object : AppsFlyerConversionListener {
                override fun onConversionDataSuccess(conversionDataMap: Map<String, Any>?) {
                    conversionDataMap?.let {
                        for (attrName: String in it.keys) {
                            Logger.debug("conversion_attribute:  $attrName = " + it[attrName])
                        }
                    }
                }

                override fun onConversionDataFail(error: String?) {
                    Logger.error("error onAttributionFailure :  $error")
                }

                override fun onAppOpenAttribution(attributionData: Map<String, String>?) {
                    attributionData?.let {
                        for (attrName: String in it.keys) {
                            Logger.info("onAppOpen_attribute: $attrName = " + it[attrName])
                        }
                    }
                }

                override fun onAttributionFailure(error: String?) {
                    Logger.error("error onAttributionFailure :  $error")
                }
            }, this)
        }

        // Must be created before the language lookup below, which reads the stored language key
        // from it.
        applicationPreferences = SecurePreferencesFactory(this).create("_application")

        var appLanguage = applicationPreferences.getString("language")

        // In an English-only build, any stored language other than en is discarded. For example, a
        // stored fr becomes null, then the English-only branch sets en.
        if (appConfig.isEnglishOnly() && appLanguage != "en") {
            appLanguage = null
        }

        if (appLanguage != null) {
            setLanguage(this, appLanguage)
        } else {
            // Used only when no usable stored language exists. The first matching flag wins, and
            // the device's primary locale is the final fallback.
            when {
                appConfig.isEnglishOnly() -> {
                    setLanguage(this, "en")
                }
                // Checked before the nested brand list, so a default-font build gets en even if
                // one of the flags below is also set.
                appConfig.isDefaultFontVariant() -> {
                    setLanguage(this, "en")
                }
                else -> when {
                    appConfig.isEnglishBrand() -> {
                        setLanguage(this, "en")
                    }
                    appConfig.isFrenchVariant() -> {
                        setLanguage(this, "fr")
                    }
                    appConfig.isEnglishPartner() -> {
                        setLanguage(this, "en")
                    }
                    appConfig.isEnglishEdition() -> {
                        setLanguage(this, "en")
                    }
                    appConfig.isEnglishFlavor() -> {
                        setLanguage(this, "en")
                    }
                    appConfig.isLatinFontVariant() -> {
                        setLanguage(this, "en")
                    }
                    appConfig.isEnglishRelease() -> {
                        setLanguage(this, "en")
                    }
                    appConfig.isEnglishMarket() -> {
                        setLanguage(this, "en")
                    }
                    appConfig.isGermanVariant() -> {
                        setLanguage(this, "de")
                    }
                    appConfig.isThaiVariant() -> {
                        setLanguage(this, "th")
                    }
                    appConfig.isSpanishVariant() -> {
                        setLanguage(this, "es")
                    }
                    else -> {
                        // Takes only the language part of the device's primary locale, so a fr-CA
                        // device gives fr.
                        val appLangCode = applicationContext.getPrimaryLocale().language
                        setLanguage(this, appLangCode)
                    }
                }
            }
        }

        when {
            // Font choice is made separately from language. Only the first matching variant
            // applies, and any other build keeps the existing font.
            appConfig.isDefaultFontVariant() -> {
                FontManager.instance.useDefault(this)
            }
            appConfig.isLatinFontVariant() -> {
                FontManager.instance.useLatinOption(this)
            }
            appConfig.isGermanVariant() -> {
                FontManager.instance.useGermanOption(this)
            }
            appConfig.isThaiVariant() -> {
                FontManager.instance.useThaiFont(this)
            }
            else -> {
                // Do nothing
            }
        }


        // init must run before PlaybackPreferenceSync gets the store. The preference migration
        // follows, and the player widget is refreshed last, after all of these steps.
        val localDataStore = applicationComponent.getLocalDataStore()
        localDataStore.init()
        PlaybackPreferenceSync(this, localDataStore).syncAll()
        PreferenceMigrator(this).migrate()
        PlayerWidget.update(this)
    }


}
