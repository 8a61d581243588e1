/*
 * Sends the app's user actions, listening progress and profile data to several analytics,
 * attribution and crash SDKs: Firebase Analytics, Facebook App Events, AppsFlyer, the Kochava
 * Tracker, CleverTap, Crashlytics and RevenueCat. Each public method builds a Bundle or map and
 * either calls an SDK directly or passes through the private helpers logFirebaseEvent, logFbEvent
 * and logSecondaryEvent, which build a fresh Bundle per call. Shared state lives in the encrypted
 * "_analytics_preferences" store, which holds the listening milestones and one-time flags as
 * strings through readPref and writePref. The "_user_preferences" store is only read, for the
 * stored current user and msisdn. A later region exposes the same events under the names callers
 * use, each forwarding to one log method, and setConsent switches collection on or off across the
 * SDKs.
 */
package com.galraro.common

import android.content.Context
import android.os.Bundle
import androidx.core.content.pm.PackageInfoCompat
import com.appsflyer.AppsFlyerLib
import com.clevertap.android.sdk.CleverTapAPI
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.galraro.common.Logger
import com.google.firebase.analytics.FirebaseAnalytics
import com.kochava.base.Tracker
import com.revenuecat.purchases.Purchases
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.valueForLanguage
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.live.model.LiveChannel
import com.galraro.data.packages.model.response.PackageCost
import com.galraro.data.page.model.Content
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Author
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.TrackProduct
import com.galraro.data.profile.model.Profile
import com.galraro.data.station.model.Stakkar
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import com.galraro.data.user.model.User
import com.galraro.data.user.model.UserAccountType
import com.galraro.data.user.model.request.UserDetails
import com.galraro.data.util.LocalisedString
import secureprefs.SecurePreferences
import secureprefs.SecurePreferencesFactory
import com.galraro.data.player.PlayerSource
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Every SDK handle is obtained once, when the instance is built from the given Context. All later
 * calls reuse these handles, except Crashlytics, which is fetched fresh at each use.
 */
class Analytics(
    private val context: Context,
    private val configuration: AppConfig
) {
    /**
     * Private store for the listening counters and one-time flags. Every value is written as a
     * string by writePref and converted back by readPref, so these keys should only be touched
     * through those two helpers.
     */
    private val securePrefs = SecurePreferencesFactory(context).create("_analytics_preferences")
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    private val fbEventsLogger: AppEventsLogger = AppEventsLogger.newLogger(context)
    /**
     * The handle is nullable, and every use in this class goes through ?., so when it is null the
     * CleverTap calls are skipped without error.
     */
    private val clevertap: CleverTapAPI? = CleverTapAPI.getDefaultInstance(context)
    private val appsFlyer = AppsFlyerLib.getInstance()

    // region Composite log methods

    private fun setCrashlyticsKeys(keys: HashMap<String, Any?>) {
        // Nothing reaches Crashlytics unless the configuration enables it. The "user_id" key set
        // in setUserProfile is outside this check.
        if (configuration.crashlyticsEnabled()) {
            // The "Identity" entry becomes the Crashlytics user id through its string form. Every
            // other entry becomes a custom key named after the map key.
            keys.forEach { (key, value) ->
                when (key) {
                    "Identity" -> FirebaseCrashlytics.getInstance().setUserId(value.toString())
                    else -> setCrashlyticsValue(key, value)
                }
            }
        }
    }

    private fun setCrashlyticsValue(key: String, value: Any?) {
        // Only String, Int, Boolean and Date values are written. Any other type, such as the Long
        // build code, the list of user names or a null value, matches no branch and is skipped.
        when (value) {
            is String -> FirebaseCrashlytics.getInstance().setCustomKey(key, value)
            is Int -> FirebaseCrashlytics.getInstance().setCustomKey(key, value)
            is Boolean -> FirebaseCrashlytics.getInstance().setCustomKey(key, value)
            is Date -> SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault()).format(value)
                .let { FirebaseCrashlytics.getInstance().setCustomKey(key, it ?: "") }
        }
    }

    /**
     * Sends a Kochava registration event with the user id as text and the login kind, for example
     * "Facebook", "Msisdn" or "Device", in the content-type field.
     */
    private fun logRegistrationEvent(userId: Int, loginType: String) {
        Tracker.sendEvent(
            Tracker.Event(8)
                .setName("Registration")
                .setUserId(userId.toString())
                .setContentType(loginType)
        )
    }

    // Reads a stored string and converts it to the requested type
    private inline fun <reified T : Any> SecurePreferences.readPref(key: String): T? {
        // The type argument picks the conversion of the stored string. A missing key gives null,
        // and the listed primitives are parsed with Kotlin's toX functions, so a non-numeric
        // string read as a number throws. Any other type is decoded from JSON with Gson, which is
        // how a stored User is read back.
        return when (T::class) {
            // toBoolean is true only for "true", ignoring case, so any other stored text reads as
            // false.
            String::class -> getString(key) as T?
            Boolean::class -> getString(key)?.toBoolean() as T?
            Short::class -> getString(key)?.toShort() as T?
            Int::class -> getString(key)?.toInt() as T?
            Long::class -> getString(key)?.toLong() as T?
            Double::class -> getString(key)?.toDouble() as T?
            Float::class -> getString(key)?.toFloat() as T?
            else -> getString(key)?.let { serializer().fromJson(it, T::class.java) }
        }
    }

    // Values are stored as strings
    private inline fun <T : Any> SecurePreferences.writePref(key: String, value: T) {
        // Everything is stored through toString, so a Long such as 1500 becomes "1500" and a
        // Boolean becomes "true" or "false". These are the forms readPref parses back.
        if (value is String) putString(key, value) else putString(key, value.toString())
    }

    // endregion

    // region Invoke composite events

    fun appContext() = context

    /**
     * Exactly one Facebook login event is sent. A header-supplied number takes precedence over the
     * cached-PIN flag when both are true, and when neither is set, the generic "Login" event is
     * sent with empty method and PIN fields.
     */
    fun logMsisdnLogin(
        msisdn: String,
        isReceivedFromHeader: Boolean = false,
        isCachedPin: Boolean = false
    ) {
        if (isReceivedFromHeader)
            logLoginWithMsisdnHeader(msisdn)
        else if (isCachedPin)
            logLoginWithPinVerification(msisdn)
        else
            logLoginWithMsisdn("", msisdn, "")
    }

    /**
     * Adds the reported play time to a running total for the current calendar day. It fires each
     * milestone event at most once per day: 30 seconds, 20 minutes, 60 minutes and 90 minutes. The
     * thresholds are written in milliseconds, so duration is expected in the same unit.
     */
    fun logListening(duration: Long) {
        // The first call ever finds no start date, stores the current time and uses it, so that
        // call always counts as the same day.
        val startDate = Date(securePrefs.readPref<Long>("play_start_date") ?: System.currentTimeMillis().also { securePrefs.writePref("play_start_date", it) })
        val endDate = Date(System.currentTimeMillis())
        // Days are compared as "dd-MM-yyyy" strings in the device's default time zone, so a start
        // at 23:59 and a call at 00:01 fall on different days.
        val sdf = SimpleDateFormat("dd-MM-yyyy")

        val startDateStr = sdf.format(startDate)
        val endDateStr = sdf.format(endDate)
        // Running total for the day, 0 when nothing has been stored yet.
        var play_duration: Long = securePrefs.readPref<Long>("play_duration") ?: 0L
        // On the same day the new duration is added to the stored total. On a different day the
        // start date and all four flags are reset, and the total restarts from this call's
        // duration alone.
        if (startDateStr == endDateStr) {
            // Nothing left to track today once every milestone was reached
            if ((securePrefs.readPref<Boolean>("has_listened_30_sec") ?: false)
                && (securePrefs.readPref<Boolean>("has_listened_20_min") ?: false)
                && (securePrefs.readPref<Boolean>("has_listened_60_min") ?: false)
                && (securePrefs.readPref<Boolean>("has_listened_90_min") ?: false)
            ) {
                // Once all four milestones have fired today, the method returns before adding
                // duration or writing the total. The stored play_duration therefore stays at its
                // last value until the day changes.
                return
            }
            // Zero or negative durations leave the total unchanged but still run the milestone
            // checks below.
            if (duration > 0) {
                play_duration += duration
            }
        } else {
            // The stored start date moves to now, so later calls today compare against today's
            // date string.
            securePrefs.writePref("play_start_date", System.currentTimeMillis())
            securePrefs.writePref("has_listened_30_sec", false)
            securePrefs.writePref("has_listened_20_min", false)
            securePrefs.writePref("has_listened_60_min", false)
            securePrefs.writePref("has_listened_90_min", false)
            // A non-positive duration on a new day starts the count at 0.
            play_duration = if (duration > 0) {
                duration
            } else {
                0L
            }
        }

        // Each threshold fires once per day because its flag is set before the events are sent.
        // For example, with 25000 stored and a call of 10000 on the same day, the total becomes
        // 35000, which is at least 30000, so the 30-second events go to Firebase, Facebook,
        // AppsFlyer and Kochava. A later call adds more but finds the flag already set.
        if (play_duration >= 30 * 1000) {
            if (!(securePrefs.readPref<Boolean>("has_listened_30_sec") ?: false)) {
                securePrefs.writePref("has_listened_30_sec", true)
                logFirebaseEvent("listening_30sc")
                fbEventsLogger.logEvent("listening_30sc")
                appsFlyer.logEvent(context, "listening_30sc", emptyMap<String, Any>())
                Tracker.sendEvent(
                    Tracker.Event(18).setName("listening_30sc")
                )
            }
        }

        // 20 × 60 × 1000 = 1,200,000. This milestone goes to the same four destinations as the
        // 30-second one.
        if (play_duration >= 20 * 60 * 1000) {
            if (!(securePrefs.readPref<Boolean>("has_listened_20_min") ?: false)) {
                securePrefs.writePref("has_listened_20_min", true)
                logFirebaseEvent("listening_20mn")
                fbEventsLogger.logEvent("listening_20mn")
                appsFlyer.logEvent(context, "listening_20mn", emptyMap<String, Any>())
                Tracker.sendEvent(
                    Tracker.Event(2).setName("listening_20mn")
                )
            }
        }

        // 3,600,000. This milestone and the 90-minute one are sent only to AppsFlyer.
        if (play_duration >= 60 * 60 * 1000) {
            if (!(securePrefs.readPref<Boolean>("has_listened_60_min") ?: false)) {
                securePrefs.writePref("has_listened_60_min", true)
                appsFlyer.logEvent(context, "60_mins_listening", emptyMap<String, Any>())
            }
        }

        // 5,400,000. A single large report, for example 6,000,000 on a fresh day, passes all four
        // checks in one call, and every milestone fires at once.
        if (play_duration >= 90 * 60 * 1000) {
            if (!(securePrefs.readPref<Boolean>("has_listened_90_min") ?: false)) {
                securePrefs.writePref("has_listened_90_min", true)
                appsFlyer.logEvent(context, "90_mins_listening", emptyMap<String, Any>())
            }
        }

        // Writing the total last means a return at the top skips it, while every other path stores
        // the updated sum.
        securePrefs.writePref("play_duration", play_duration)
    }


    /**
     * Pushes the signed-in user's details to Firebase user properties, then to CleverTap (as a
     * login), then to Crashlytics, AppsFlyer and RevenueCat. A null user does nothing.
     */
    fun setUserProfile(user: User?) {
        if (user == null) return
        firebaseAnalytics.setUserProperty("age", user.age?.toString())
        firebaseAnalytics.setUserProperty("gender", user.gender)
        val props = HashMap<String, Any?>()
        props["Identity"] = user.userId
        // The CleverTap "Name" is the first candidate that is non-blank and does not contain the
        // text "null". For example, with first name "Ana" and last name null, the combined value
        // renders as "Ana null" and is rejected, so "Ana" is used. When every candidate fails, no
        // "Name" is set.
        arrayOf(
            user.displayName,
            "${user.firstName} ${user.lastName}",
            user.firstName,
            user.lastName,
            user.username
        ).firstOrNull { !it.isNullOrBlank() && !it.contains("null") }
            ?.let { props["Name"] = it }
        user.displayName?.let { props["Display Name"] = it }
        user.firstName?.let { props["First Name"] = it }
        user.lastName?.let { props["Last Name"] = it }
        // Only logins whose type matches the username account type are kept, and their values go
        // in as a list. An empty list adds no "User Name" entry.
        user.logins
            .filter { it.type == UserAccountType.USERNAME.type }
            .takeIf { it.isNotEmpty() }?.map { it.value }
            ?.let { props["User Name"] = it }
        // The stored msisdn is read from the separate user preferences and prefixed with "+", for
        // example "27821234567" becomes "+27821234567".
        SecurePreferencesFactory(context).create("_user_preferences").readPref<String>("msisdn")?.let {
            props["Phone"] = "+$it"
        }
        user.primaryEmail?.let { props["Email"] = it }
        props["IsPrimaryEmailValidated"] = user.isPrimaryEmailValidated
        user.image?.let { props["Photo"] = it }
        props["IsPublic"] = user.isPublic
        props["OptedIn"] = user.optedIn
        user.language?.let { props["Language"] = it }
        user.country?.let { props["Country"] = it }
        // The first subscription that either ends after now or renews automatically is reported,
        // with its first non-null localised name or "" when none exists. With no such
        // subscription, Subscription is "" and AutoRenew is false, and no end date is set.
        user.subscriptions.firstOrNull { it.endDate.after(Date()) || it.isAutoRenew }?.let {
            val name = it.name.map { localised -> localised.value }.firstOrNull { value -> value != null }
            props["Subscription"] = name ?: ""
            props["SubscriptionEndDate"] = it.endDate
            props["SubscriptionAutoRenew"] = it.isAutoRenew
        } ?: run {
            props["Subscription"] = ""
            props["SubscriptionAutoRenew"] = false
        }
        props["BirthYear"] = user.birthYear
        user.gender?.let { props["Gender"] = it }
        props["IsTwitterUser"] = user.isTwitterUser
        props["IsFacebookUser"] = user.isFacebookUser
        // Version name and long version code come from the app's own package info.
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        props["App Version Android"] = packageInfo.versionName
        props["App Build Android"] = PackageInfoCompat.getLongVersionCode(packageInfo)
        props["RequireNotificationChannelID"] = true
        props["App Source"] = "Normal"
        // An oversized profile is only logged here. It is still sent in full below.
        if (props.size > 100) {
            Logger.log("User profile size exceeds 100")
        }
        // Profile values are limited to 1024 characters
        for (key in props.keys) {
            val value = props[key]
            // Length is measured on the string form, so any value longer than 1024 characters,
            // including a list or a Date, is replaced by the first 1024 characters of its string
            // form and becomes a String. A null value renders as "null" and is left as it is.
            if (value.toString().length > 1024) {
                props[key] = value.toString().substring(0, 1024)
            }
        }
        // The CleverTap profile is pushed as a login with "Identity" set to the user id.
        clevertap?.onUserLogin(props)

        // Set logged in user attributes for crashlytics
        setCrashlyticsKeys(props)
        // The same prepared map feeds Crashlytics, subject to the type filter in
        // setCrashlyticsValue. The "user_id" key is set here regardless of the Crashlytics
        // configuration check.
        FirebaseCrashlytics.getInstance().setCustomKey("user_id", user.userId.toString())

        // AppsFlyer and RevenueCat are each tied to the user id only when enabled in the
        // configuration. RevenueCat also receives the configured group id as an attribute.
        if (configuration.appsFlyerEnabled()) {
            appsFlyer.setCustomerIdAndLogSession(user.userId.toString(), context)
        }

        if (configuration.revenueCatEnabled()) {
            Purchases.sharedInstance.identify(user.userId.toString())
            Purchases.sharedInstance.setAttributes(
                mapOf("group_id" to configuration.revenueCatGroupId())
            )
        }
    }

    /**
     * Sends the user's comma-separated tags to the CleverTap profile, keyed by the user's
     * identity. Null tags send nothing.
     */
    fun logUserTags(user: User, userDetails: UserDetails) {
        val tags = userDetails.tags
        if (tags != null) {
            val props = HashMap<String, Any>()
            props["Identity"] = user.userId
            // The split keeps spaces, so "rock, pop" yields "rock" and " pop". An empty string
            // yields a list holding one empty tag.
            val tagList = tags.split(',')
            if (tagList.isNotEmpty()) {
                props["Tags"] = tagList
            }
            clevertap?.pushProfile(props)
        }
    }

    fun logSubscriptionPackage(pkg: PackageCost) {
        // The package name in the system language and its cost joined by a space form the single
        // "package" value of the Facebook Subscribe event.
        val packagePrice = "${pkg.name.valueForSystemLanguage(context)} ${pkg.cost}"
        logsFbAnalyticsSubscribeEvent(packagePrice)
    }

    fun logSubscribe(pack: Int) {
        // Both events need a current user stored in the user preferences and decoded by Gson.
        // Without one, nothing is sent.
        SecurePreferencesFactory(context).create("_user_preferences").readPref<User>("current_user")?.let { user ->
            val userId = user.userId
            Tracker.sendEvent(
                Tracker.Event(6)
                    .setName("Subscribe")
                    .setUserId(userId.toString())
                    .setContentId(pack.toString())
            )
            // The package number is sent as the Facebook "id" parameter as text.
            logFbEvent("Subscribe", {
                it.putString("id", pack.toString())
            })
        }
    }

    /**
     * A banner ad is reported under the event name "Ads" to Firebase, AppsFlyer, Facebook, Kochava
     * and CleverTap. The AppsFlyer copy has no content type, so there banner and interstitial
     * cannot be told apart.
     */
    fun logAds() {
        logFirebaseEvent("Ads") {
            it.putString("content_type", "Ads_Banner")
        }
        appsFlyer.logEvent(context, "Ads", emptyMap<String, Any>())
        logFbEvent("Ads", {
            it.putString("content_type", "Ads_Banner")
        })
        Tracker.sendEvent(
            Tracker.Event(12)
                .setName("Ads")
                .setContentType("Ads_Banner")
        )
        // CleverTap receives the same name and parameters as the Firebase event, through the
        // Bundle-to-map conversion in logSecondaryEvent.
        logSecondaryEvent("Ads") {
            it.putString("content_type", "Ads_Banner")
        }
    }

    /**
     * Same five destinations and event name as logAds, with content type "Ads_Interstitial"
     * instead of "Ads_Banner".
     */
    fun logAdsInterstitial() {
        logFirebaseEvent("Ads") {
            it.putString("content_type", "Ads_Interstitial")
        }
        appsFlyer.logEvent(context, "Ads", emptyMap<String, Any>())
        logFbEvent("Ads", {
            it.putString("content_type", "Ads_Interstitial")
        })
        Tracker.sendEvent(
            Tracker.Event(12)
                .setName("Ads")
                .setContentType("Ads_Interstitial")
        )
        logSecondaryEvent("Ads") {
            it.putString("content_type", "Ads_Interstitial")
        }
    }

    /**
     * Sent only to Firebase and Facebook, with no parameters.
     */
    fun logAdImpression() {
        logFirebaseEvent("ad_impression")
        fbEventsLogger.logEvent("ad_impression")
    }

    /**
     * Like logSubscribe, this sends nothing unless a current user is stored. The Kochava
     * registration carries that user's id with login type "Facebook".
     */
    fun logRegisterFacebook() {
        SecurePreferencesFactory(context).create("_user_preferences").readPref<User>("current_user")?.let { user ->
            val userId = user.userId
            logFirebaseEvent("register_facebook")
            fbEventsLogger.logEvent("register_facebook")
            appsFlyer.logEvent(context, "register_facebook", emptyMap<String, Any>())
            logRegistrationEvent(userId, "Facebook")
        }
    }

    /**
     * The id comes from the caller here, not from stored preferences, so the events are sent
     * unconditionally.
     */
    fun logRegisterViaMsisdn(userId: Int) {
        logFirebaseEvent("register_msisdn")
        fbEventsLogger.logEvent("register_msisdn")
        appsFlyer.logEvent(context, "register_msisdn", emptyMap<String, Any>())
        logRegistrationEvent(userId, "Msisdn")
    }

    /**
     * trackSignUp reaches this with its string id parsed to Int, falling back to 0 when it is not
     * a number.
     */
    fun logRegisterViaDeviceId(userId: Int) {
        logFirebaseEvent("register_device")
        fbEventsLogger.logEvent("register_device")
        appsFlyer.logEvent(context, "register_device", emptyMap<String, Any>())
        logRegistrationEvent(userId, "Device")
    }

    /**
     * Every call sends the full-song event to Firebase, Facebook and Kochava. The first call on
     * the install also sends the first-full-song events.
     */
    fun logFullSong() {
        logFirebaseEvent("Full_Songs")
        fbEventsLogger.logEvent("Full_Songs")
        Tracker.sendEvent(Tracker.Event(5))
        // log first full song
        val isFirstFullSong = securePrefs.readPref<Boolean>("is_first_full_song") ?: true
        // A missing flag counts as the first song. The flag is written false before the events go
        // out and is never reset, unlike the daily listening flags.
        if (isFirstFullSong) {
            securePrefs.writePref("is_first_full_song", false)
            fbEventsLogger.logEvent("First_Full_Song")
            logFirebaseEvent("First_Full_Song")
            Tracker.sendEvent(
                Tracker.Event(1).setName("First_Full_Song")
            )
            appsFlyer.logEvent(context, "First_Full_Song", emptyMap<String, Any>())
        }
    }

    fun logLoginFacebook() {
        logFirebaseEvent("login_facebook")
        fbEventsLogger.logEvent("login_facebook")
    }

    fun logListeningType(sessionId: String?) {
        // The application context must be a TunedApplication, or the cast throws. Its foreground
        // state picks "on_app" or "background_play" as the type.
        val application = context.applicationContext as TunedApplication
        appsFlyer.logEvent(
            context, "listening_type",
            mapOf(
                "type" to if (application.isAppInForeground()) "on_app" else "background_play",
                "sessionId" to sessionId
            )
        )
    }

    /**
     * Only the source's type and the session id are sent. The session may be null.
     */
    fun logStreamBySource(source: PlayerSource, sessionId: String?) {
        appsFlyer.logEvent(
            context, "stream_by_source",
            mapOf("source" to source.sourceType, "sessionId" to sessionId)
        )
    }

    /**
     * The second argument tells CleverTap the token may be sent to its servers. Without a
     * CleverTap instance the token is dropped.
     */
    fun logPushToken(token: String) {
        clevertap?.pushFcmRegistrationId(token, true)
    }

    /**
     * The raw notification payload text is sent as "data" to both Firebase and Facebook, and null
     * is passed through as it is.
     */
    fun logFcmReceived(notificationData: String?) {
        logFirebaseEvent("fcm_received") {
            it.putString("data", notificationData)
        }
        logFbEvent("fcm_received", {
            it.putString("data", notificationData)
        })
    }

    fun logAutostartOn() {
        appsFlyer.logEvent(context, "autostart_on", emptyMap<String, Any>())
    }

    fun logAutostartOff() {
        appsFlyer.logEvent(context, "autostart_off", emptyMap<String, Any>())
    }

    fun logAppTourCompleted() {
        appsFlyer.logEvent(context, "app_tour_completed", emptyMap<String, Any>())
    }

    /**
     * The collect is sent to Firebase, AppsFlyer and Facebook, and Facebook receives two events: a
     * generic "Favourite" with content type "Station" and the named "station_collect". The
     * AppsFlyer map keeps the id as an Int, while the Bundles hold it as text.
     */
    fun logStationCollect(name: String, id: Int) {
        logFirebaseEvent("station_collect") {
            it.putString("name", name)
            it.putString("id", id.toString())
        }
        appsFlyer.logEvent(context, "station_collect", mapOf("name" to name, "id" to id))
        logsFbAnalyticsFavouriteEvent("Station", id.toString(), name)
        logFbEvent("station_collect", {
            it.putString("name", name)
            it.putString("id", id.toString())
        })
    }

    /**
     * Only the Facebook Share event gets the lowercased name, in the default locale. Firebase and
     * AppsFlyer receive the name unchanged.
     */
    fun logStationShare(name: String, id: Int) {
        logFirebaseEvent("station_share") {
            it.putString("name", name)
            it.putString("id", id.toString())
        }
        appsFlyer.logEvent(context, "station_share", mapOf("name" to name, "id" to id))
        logFbAnalyticsShareEvent(
            "station_share",
            id.toString(),
            name.toLowerCase(Locale.getDefault())
        )
    }

    /**
     * Uncollecting has no Favourite counterpart, so Facebook receives only the named event.
     */
    fun logStationUncollect(name: String, id: Int) {
        logFirebaseEvent("station_uncollect") {
            it.putString("name", name)
            it.putString("id", id.toString())
        }
        appsFlyer.logEvent(context, "station_uncollect", mapOf("name" to name, "id" to id))
        logFbEvent("station_uncollect", {
            it.putString("name", name)
            it.putString("id", id.toString())
        })
    }

    /**
     * The publisher name serves as the item name in both the Firebase event and the Facebook
     * ItemView.
     */
    fun logStakkarView(stakkar: Stakkar) {
        logFirebaseEvent("stakkar_view") {
            it.putString("id", stakkar.id.toString())
            it.putString("name", stakkar.publisherName)
        }
        logItemViewFbAnalyticsEvent(
            "Stakkar", stakkar.id.toString(), stakkar.publisherName
        )
    }

    fun logStakkarTap(id: Int) {
        logFirebaseEvent("stakkar_tap") {
            it.putString("id", id.toString())
        }
        logFbEvent("stakkar_tap", {
            it.putString("id", id.toString())
        })
    }

    /**
     * The tapped tile's title is sent unchanged to Firebase, AppsFlyer and Facebook.
     */
    fun logHomeTap(title: String) {
        logFirebaseEvent("home_tap") {
            it.putString("title", title)
        }
        appsFlyer.logEvent(context, "home_tap", mapOf("title" to title))
        logFbEvent("home_tap", {
            it.putString("title", title)
        })
    }

    /**
     * Same pattern as logStationCollect, with content type "Playlist" on the Favourite event.
     */
    fun logPlaylistCollect(name: String, id: Int) {
        logFirebaseEvent("playlist_collect") {
            it.putString("name", name)
            it.putString("id", id.toString())
        }
        appsFlyer.logEvent(context, "playlist_collect", mapOf("name" to name, "id" to id))
        logsFbAnalyticsFavouriteEvent("Playlist", id.toString(), name)
        logFbEvent("playlist_collect", {
            it.putString("name", name)
            it.putString("id", id.toString())
        })
    }


    fun logPlaylistShare(name: String, id: Int) {
        logFirebaseEvent("playlist_share") {
            it.putString("name", name)
            it.putString("id", id.toString())
        }
        appsFlyer.logEvent(context, "playlist_share", mapOf("name" to name, "id" to id))
        logFbAnalyticsShareEvent(
            "playlist_share",
            id.toString(),
            name.toLowerCase(Locale.getDefault())
        )
    }

    fun logConnect() {
        logFbAnalyticsPageViewEvent("Connect")
    }

    fun logHome() {
        logFbAnalyticsPageViewEvent("Home")
    }

    /**
     * Creation and song additions are reported only to AppsFlyer.
     */
    fun logPlaylistCreate(name: String, id: Int) {
        appsFlyer.logEvent(context, "playlist_create", mapOf("name" to name, "id" to id))
    }

    fun logPlaylistSongAdded(playListId: Int) {
        appsFlyer.logEvent(context, "playlist_song_added", mapOf("playlist_id" to playListId))
    }

    fun logPlaylistUncollect(name: String, id: Int) {
        logFirebaseEvent("playlist_uncollect") {
            it.putString("name", name)
            it.putString("id", id.toString())
        }
        appsFlyer.logEvent(context, "playlist_uncollect", mapOf("name" to name, "id" to id))
        logFbEvent("playlist_uncollect", {
            it.putString("name", name)
            it.putString("id", id.toString())
        })
    }

    /**
     * The English name is used regardless of the device language. It may be null, which
     * logItemViewFbAnalyticsEvent accepts.
     */
    fun logPlaylistView(playlist: Playlist) {
        logItemViewFbAnalyticsEvent(
            "Playlist",
            playlist.id.toString(),
            playlist.name.valueForLanguage("en")
        )
    }

    fun logProfileView(profile: Profile) {
        logItemViewFbAnalyticsEvent(
            "Profile", profile.id.toString(), profile.name
        )
    }

    /**
     * Unlike station, playlist and podcast collects, profile follows are not sent to AppsFlyer.
     */
    fun logProfileFollow(name: String, id: Int) {
        logFirebaseEvent("profile_follow") {
            it.putString("name", name)
            it.putString("id", id.toString())
        }
        logsFbAnalyticsFavouriteEvent("Profile", id.toString(), name)
        logFbEvent("profile_follow", {
            it.putString("name", name)
            it.putString("id", id.toString())
        })
    }

    fun logProfileShare(name: String, id: Int) {
        logFirebaseEvent("profile_share") {
            it.putString("name", name)
            it.putString("id", id.toString())
        }
        appsFlyer.logEvent(context, "profile_share", mapOf("name" to name, "id" to id))
        logFbAnalyticsShareEvent(
            "profile_share",
            id.toString(),
            name.toLowerCase(Locale.getDefault())
        )
    }

    fun logProfileUnfollow(name: String, id: Int) {
        logFirebaseEvent("profile_unfollow") {
            it.putString("name", name)
            it.putString("id", id.toString())
        }
        logFbEvent("profile_unfollow", {
            it.putString("name", name)
            it.putString("id", id.toString())
        })
    }

    /**
     * The podcast title is used as the item name.
     */
    fun logPodcastView(podcast: Podcast) {
        logItemViewFbAnalyticsEvent(
            "Podcast", podcast.id.toString(), podcast.title
        )
    }

    /**
     * Same pattern as the other collect methods, with content type "Podcast".
     */
    fun logPodcastCollect(name: String, id: Int) {
        logFirebaseEvent("podcast_collect") {
            it.putString("name", name)
            it.putString("id", id.toString())
        }
        appsFlyer.logEvent(context, "podcast_collect", mapOf("name" to name, "id" to id))
        logsFbAnalyticsFavouriteEvent("Podcast", id.toString(), name)
        logFbEvent("podcast_collect", {
            it.putString("name", name)
            it.putString("id", id.toString())
        })
    }

    fun logPodcastShare(name: String, id: Int) {
        logFirebaseEvent("podcast_share") {
            it.putString("name", name)
            it.putString("id", id.toString())
        }
        appsFlyer.logEvent(context, "podcast_share", mapOf("name" to name, "id" to id))
        logFbAnalyticsShareEvent(
            "podcast_share",
            id.toString(),
            name.toLowerCase(Locale.getDefault())
        )
    }

    fun logPodcastUncollect(name: String, id: Int) {
        logFirebaseEvent("podcast_uncollect") {
            it.putString("name", name)
            it.putString("id", id.toString())
        }
        appsFlyer.logEvent(context, "podcast_uncollect", mapOf("name" to name, "id" to id))
        logFbEvent("podcast_uncollect", {
            it.putString("name", name)
            it.putString("id", id.toString())
        })
    }

    /**
     * The album name is passed through as the item name.
     */
    fun logAlbumView(album: Album) {
        logItemViewFbAnalyticsEvent(
            "Album", album.id.toString(), album.name
        )
    }

    /**
     * Same pattern as the other collect methods, with content type "Album".
     */
    fun logAlbumCollect(name: String, id: Int) {
        logFirebaseEvent("album_collect") {
            it.putString("name", name)
            it.putString("id", id.toString())
        }
        appsFlyer.logEvent(context, "album_collect", mapOf("name" to name, "id" to id))
        logsFbAnalyticsFavouriteEvent("Album", id.toString(), name)
        logFbEvent("album_collect", {
            it.putString("name", name)
            it.putString("id", id.toString())
        })
    }

    fun logAlbumShare(name: String, id: Int) {
        logFirebaseEvent("album_share") {
            it.putString("name", name)
            it.putString("id", id.toString())
        }
        appsFlyer.logEvent(context, "album_share", mapOf("name" to name, "id" to id))
        logFbAnalyticsShareEvent(
            "album_share",
            id.toString(),
            name.toLowerCase(Locale.getDefault())
        )
    }

    fun logAlbumUncollect(name: String, id: Int) {
        logFirebaseEvent("album_uncollect") {
            it.putString("name", name)
            it.putString("id", id.toString())
        }
        appsFlyer.logEvent(context, "album_uncollect", mapOf("name" to name, "id" to id))
        logFbEvent("album_uncollect", {
            it.putString("name", name)
            it.putString("id", id.toString())
        })
    }

    /**
     * Firebase and Facebook receive the localised title in the system language when titles are
     * given, lowercased. Otherwise they receive the lowercased name. The Favourite event always
     * uses the raw name.
     */
    fun logArtistFollow(
        name: String, id: Int,
        titleViewModels: List<LocalisedString>? = null
    ) {
        logFirebaseEvent("artist_follow") {
            // For example, name "Adele" with no titles gives "adele". With titles, the
            // system-language title is used, or the name when valueForSystemLanguage returns null.
            val artistTitle = titleViewModels?.valueForSystemLanguage(appContext()) ?: name
            it.putString("name", artistTitle.toLowerCase(Locale.getDefault()))
            it.putString("id", id.toString())
        }
        logsFbAnalyticsFavouriteEvent("Artist", id.toString(), name)
        logFbEvent("artist_follow", {
            val artistTitle = titleViewModels?.valueForSystemLanguage(appContext()) ?: name
            it.putString("name", artistTitle.toLowerCase(Locale.getDefault()))
            it.putString("id", id.toString())
        })
    }

    /**
     * Same name resolution as logArtistFollow, with no Favourite or AppsFlyer event.
     */
    fun logArtistUnfollow(
        name: String, id: Int,
        titleViewModels: List<LocalisedString>? = null
    ) {
        logFirebaseEvent("artist_unfollow") {
            val artistTitle = titleViewModels?.valueForSystemLanguage(appContext()) ?: name
            it.putString("name", artistTitle.toLowerCase(Locale.getDefault()))
            it.putString("id", id.toString())
        }
        logFbEvent("artist_unfollow", {
            val artistTitle = titleViewModels?.valueForSystemLanguage(appContext()) ?: name
            it.putString("name", artistTitle.toLowerCase(Locale.getDefault()))
            it.putString("id", id.toString())
        })
    }

    fun logArtistShare(name: String, id: Int) {
        logFirebaseEvent("artist_share") {
            it.putString("name", name)
            it.putString("id", id.toString())
        }
        appsFlyer.logEvent(context, "artist_share", mapOf("name" to name, "id" to id))
        logFbAnalyticsShareEvent(
            "artist_share",
            id.toString(),
            name.toLowerCase(Locale.getDefault())
        )
    }

    /**
     * Sent only to AppsFlyer under "SkipTrack", the same name the Facebook skip events use.
     */
    fun logSkipTrackNamed(name: String, id: Int, sessionId: String?) {
        appsFlyer.logEvent(context, "SkipTrack", mapOf("name" to name, "id" to id, "sessionId" to sessionId))
    }

    fun logSkipTrackFromSwipe(name: String, id: Int, sessionId: String?) {
        appsFlyer.logEvent(context, "skip_from_swipe", mapOf("name" to name, "id" to id, "sessionId" to sessionId))
    }

    fun logVideoShare(name: String, id: Int) {
        appsFlyer.logEvent(context, "video_share", mapOf("name" to name, "id" to id))
    }

    fun logSongCollect(name: String, id: Int) {
        appsFlyer.logEvent(context, "song_collect", mapOf("name" to name, "id" to id))
    }

    fun logSongShare(name: String, id: Int) {
        appsFlyer.logEvent(context, "song_share", mapOf("name" to name, "id" to id))
    }

    /**
     * The My Downloads tabs are reported only as Facebook page views, each with its own page name.
     */
    fun logMyDownloadTracks() {
        logFbAnalyticsPageViewEvent("My Downloads Tracks")
    }

    fun logMyDownloadAlbums() {
        logFbAnalyticsPageViewEvent("My Downloads Albums")
    }

    fun logMyDownloadPlaylists() {
        logFbAnalyticsPageViewEvent("My Downloads Playlists")
    }

    fun logMyDownloadPodcasts() {
        logFbAnalyticsPageViewEvent("My Downloads Podcasts")
    }

    fun logMyDownloadMixes() {
        logFbAnalyticsPageViewEvent("My Downloads Mixes")
    }

    /**
     * Downloads of collections carry only the id. Track downloads also carry the session.
     */
    fun logAlbumDownload(id: Int) {
        appsFlyer.logEvent(context, "album_download", mapOf("id" to id))
    }

    fun logTrackDownload(id: Int, sessionId: String?) {
        appsFlyer.logEvent(context, "track_download", mapOf("id" to id, "sessionId" to sessionId))
    }

    fun logPlaylistDownload(id: Int) {
        appsFlyer.logEvent(context, "playlist_download", mapOf("id" to id))
    }

    fun logPodcastDownload(id: Int) {
        appsFlyer.logEvent(context, "podcast_download", mapOf("id" to id))
    }

    fun logStationDownload(id: Int) {
        appsFlyer.logEvent(context, "station_download", mapOf("id" to id))
    }

    /**
     * The display name is resolved twice, once for Facebook ThumbUp and once for AppsFlyer. Both
     * use the same context, so both carry the same name.
     */
    fun logTrackLiked(track: Track) {
        logFirebaseEvent("track_liked")
        fbEventsLogger.logEvent("track_liked")
        logFbThumbUpEvent(track.getDisplayName(context), track.id.toString())
        appsFlyer.logEvent(
            context, "track_liked", mapOf(
                "name" to track.getDisplayName(context),
                "id" to track.id
            )
        )
    }

    /**
     * Mirrors logTrackLiked with the disliked names and the Facebook "Thumbdown" event.
     */
    fun logTrackDisliked(track: Track) {
        logFirebaseEvent("track_disliked")
        fbEventsLogger.logEvent("track_disliked")
        logFbThumbDownEvent(track.getDisplayName(context), track.id.toString())
        appsFlyer.logEvent(
            context, "track_disliked", mapOf(
                "name" to track.getDisplayName(context),
                "id" to track.id
            )
        )
    }

    /**
     * Firebase and Facebook receive the bare "station_skip" event, and Facebook also gets a
     * SkipTrack with the product's name and id.
     */
    fun logStationSkip(trackProduct: TrackProduct) {
        logFirebaseEvent("station_skip")
        fbEventsLogger.logEvent("station_skip")
        logFbSkipTrackEvent(trackProduct.getDisplayName(context), trackProduct.id.toString())
    }

    /**
     * AppsFlyer receives two events: "station_skip" with only the session, then "SkipTrack" with
     * name, id and session through logSkipTrackNamed.
     */
    fun logStationSkipWithSession(name: String, id: Int, sessionId: String?) {
        appsFlyer.logEvent(context, "station_skip", mapOf("sessionId" to sessionId))
        logSkipTrackNamed(name, id, sessionId)
    }

    fun logStationPlayedThroughCarousel(stationId: Int) {
        appsFlyer.logEvent(context, "station_played_through_carousel", mapOf("id" to stationId))
    }

    /**
     * Sent only to Firebase and Facebook.
     */
    fun logStationPlay(name: String, id: Int) {
        logFirebaseEvent("station_play") {
            it.putString("name", name)
            it.putString("id", id.toString())
        }
        logFbEvent("station_play", {
            it.putString("name", name)
            it.putString("id", id.toString())
        })
    }

    fun logOnboardingSession() {
        appsFlyer.logEvent(context, "onboarding_session", emptyMap<String, Any>())
    }

    fun logEditProfile() {
        logFbAnalyticsPageViewEvent("Edit Profile")
    }

    fun logRecentFeed() {
        logFbAnalyticsPageViewEvent("Recent Feed")
    }

    fun logArtistView(artist: Artist) {
        logItemViewFbAnalyticsEvent(
            "Artist",
            artist.id.toString(),
            artist.getDisplayName(context)
        )
    }

    fun logFollowedUsers() {
        logFbAnalyticsPageViewEvent("Followed Users")
    }

    fun logStationView(station: Station) {
        logItemViewFbAnalyticsEvent(
            "Station",
            station.id.toString(),
            station.name.valueForLanguage("en")
        )
    }

    fun logMyMusic() {
        logFbAnalyticsPageViewEvent("My Music")
    }

    fun logFollowMainProfile() {
        appsFlyer.logEvent(context, "follow_main_profile", emptyMap<String, Any>())
    }

    fun logUnfollowMainProfile() {
        appsFlyer.logEvent(context, "unfollow_main_profile", emptyMap<String, Any>())
    }

    fun logMyProfileAccount() {
        logFbAnalyticsPageViewEvent("My Profile Account")
    }

    fun logMyProfileSettings() {
        logFbAnalyticsPageViewEvent("My Profile Settings")
    }

    fun logMyProfileSupport() {
        logFbAnalyticsPageViewEvent("My Profile Support")
    }

    /**
     * The AppsFlyer event goes out on every call. The Firebase, Facebook and Kochava events go out
     * only when a current user is stored and this install has not yet passed the splash.
     */
    fun logPassSplashPage() {
        appsFlyer.logEvent(context, "Pass_Splash_Page", emptyMap<String, Any>())
        SecurePreferencesFactory(context).create("_user_preferences").readPref<User>("current_user")?.let {
            val userId = it.userId
            // The flag lives in the analytics store, not the user store, so it persists across a
            // change of user.
            val hasPassedSplash = securePrefs.readPref<Boolean>("has_passed_splash") ?: false

            if (!hasPassedSplash) {
                logFirebaseEvent("Pass_Splash_Page") { bundle ->
                    bundle.putString("user_id", userId.toString())
                }
                logFbEvent("Pass_Splash_Page", { bundle ->
                    bundle.putString("user_id", userId.toString())
                })
                Tracker.sendEvent(
                    Tracker.Event(10)
                        .setName("Pass_Splash_Page")
                        .setUserId(userId.toString())
                )
                // The flag is set only after the three events are sent, so it stays unset while no
                // user is stored.
                securePrefs.writePref("has_passed_splash", true)
            }
        }
    }

    fun logPlayerClose() {
        logFirebaseEvent("player_close")
        fbEventsLogger.logEvent("player_close")
    }

    fun logPlayerOpen() {
        logFirebaseEvent("player_open")
        fbEventsLogger.logEvent("player_open")
    }

    /**
     * Builds one CleverTap event for a play start or completion. The properties are the artist or
     * author, the display name, a rounded duration and the player source with its most specific
     * name.
     */
    fun logTrackPlay(
        source: PlayerSource,
        trackProduct: TrackProduct,
        completed: Boolean = false
    ) {
        val clevertapProperties: HashMap<String, Any?> = HashMap()

        if (trackProduct is Track) {
            // Tracks use their artist string and episodes their author string. Any other product
            // gets no "Artist Name".
            clevertapProperties["Artist Name"] = trackProduct.getArtistString(context)
        } else if (trackProduct is Episode) {
            clevertapProperties["Artist Name"] = trackProduct.authorString
        }
        clevertapProperties["Track Name"] = trackProduct.getDisplayName(context)
        // The duration is divided by 6, rounded, then divided by 10. For example, 215 gives 35.83,
        // then 36, then 3.6, which for a duration in seconds is minutes to one decimal.
        clevertapProperties["Track Duration"] = Math.round(trackProduct.duration / 6f) / 10f

        // Adding source to properties
        clevertapProperties["Source Id"] = source.sourceId
        clevertapProperties["Source"] = source.sourceType

        // The first non-null source wins in this order: album, artist, station, playlist, podcast,
        // track, episode. With none set, "Source Name" is left out.
        val sourceName = when {
            source.sourceAlbum != null -> source.sourceAlbum!!.name
            source.sourceArtist != null -> source.sourceArtist!!.getDisplayName(context)
            source.sourceStation != null -> source.sourceStation!!.name.valueForSystemLanguage(context)
            source.sourcePlaylist != null -> source.sourcePlaylist!!.name.valueForSystemLanguage(context)
            source.sourcePodcast != null -> source.sourcePodcast!!.title
            source.sourceTrack != null -> source.sourceTrack!!.getDisplayName(context)
            source.sourceEpisode != null -> source.sourceEpisode!!.name
            else -> null
        }

        if (sourceName != null)
            clevertapProperties["Source Name"] = sourceName

        // Only a Track can be a video, and any other product counts as not a video.
        val isVideo = (trackProduct as? Track)?.isVideo ?: false
        val isPodcast = trackProduct is Episode

        // Episodes are checked first, so an episode never gets a video or song label. For other
        // products: video and not completed gives "Video Play", video and completed gives "Video
        // Completed", completed and not a video gives "Song Completed", and anything else gives
        // "Song Play".
        val eventName = when {
            isPodcast && !completed -> "Episode Play"
            isPodcast && completed -> "Episode Completed"
            isVideo || completed -> when {
                isVideo && !completed -> "Video Play"
                isVideo && completed -> "Video Completed"
                !isVideo && completed -> "Song Completed"
                else -> "Song Play"
            }
            else -> "Song Play"
        }

        clevertap?.pushEvent(eventName, clevertapProperties)
    }


    /**
     * Applies one consent choice to Kochava, CleverTap (opt-out, network reporting, message
     * channels), Firebase Analytics and user property, Crashlytics, the Facebook SDK and
     * AppsFlyer.
     */
    fun setConsent(granted: Boolean) {
        Tracker.setConsentGranted(granted)
        clevertap?.setOptOut(!granted)
        clevertap?.enableDeviceNetworkInfoReporting(granted)
        val clevertapProps = HashMap<String, Any>()
        clevertapProps["MSG-email"] = granted
        // Email and SMS follow the consent, but push is always set to true.
        clevertapProps["MSG-push"] = true
        clevertapProps["MSG-sms"] = granted
        clevertap?.pushProfile(clevertapProps)
        firebaseAnalytics.setUserProperty("allow_personalized_ads", granted.toString())
        firebaseAnalytics.setAnalyticsCollectionEnabled(granted)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(granted)
        // Facebook auto-init and auto-logging follow the consent, and full initialisation runs
        // only when consent is granted.
        com.facebook.FacebookSdk.setAutoInitEnabled(granted)
        com.facebook.FacebookSdk.setAutoLogAppEventsEnabled(granted)
        if (granted) com.facebook.FacebookSdk.fullyInitialize()
        // AppsFlyer is started or stopped only when enabled in the configuration, using the
        // application context. A refusal stops it with the flag set to true.
        if (configuration.appsFlyerEnabled()) {
            if (granted) appsFlyer.start(context.applicationContext) else appsFlyer.stop(true, context.applicationContext)
        }
    }

    /**
     * Facebook receives a "Language Change" event and AppsFlyer receives "language_change", both
     * with the given code.
     */
    fun logLanguageChange(language: String) {
        logLanguageChangeFbAnalyticsEvent(language)
        appsFlyer.logEvent(context, "language_change", mapOf("language" to language))
    }

    fun logInboxMessageRead() {
        appsFlyer.logEvent(context, "inbox_message_read", emptyMap<String, Any>())
    }

    fun logInboxOpened() {
        appsFlyer.logEvent(context, "inbox_opened", emptyMap<String, Any>())
    }

    fun logRewardRedeem() {
        appsFlyer.logEvent(context, "reward_redeem", emptyMap<String, Any>())
    }

    /**
     * The search text goes to Firebase, AppsFlyer, Facebook and CleverTap. logSearchText sends
     * only the Facebook part.
     */
    fun logSearch(text: String) {
        logFirebaseEvent("search") {
            it.putString("text", text)
        }
        appsFlyer.logEvent(context, "search", mapOf("text" to text))
        logSearchFbAnalyticsEvent(text)
        logSecondaryEvent("search") {
            it.putString("text", text)
        }
    }

    fun logSearchCategory(searchCategory: String, searchText: String) {
        appsFlyer.logEvent(
            context, "search_category",
            mapOf("search_category" to searchCategory, "search_text" to searchText)
        )
    }

    fun logSearchPage() {
        logFbAnalyticsPageViewEvent("Search")
    }

    fun logSearchText(text: String) {
        logSearchFbAnalyticsEvent(text)
    }

    /**
     * A splash view is a Facebook page view plus the AppsFlyer "app_open" event.
     */
    fun logSplash() {
        logFbAnalyticsPageViewEvent("Splash")
        appsFlyer.logEvent(context, "app_open", emptyMap<String, Any>())
    }

    fun logAuthorView(author: Author) {
        logItemViewFbAnalyticsEvent(
            "Author", author.identity.id.toString(), author.identity.name
        )
    }

    fun logLiveChannelView(liveChannel: LiveChannel) {
        // The channel id is passed as it is, with no toString, unlike the other item views. The
        // name is taken in English.
        logItemViewFbAnalyticsEvent(
            "LiveChannel",
            liveChannel.id,
            liveChannel.name.valueForLanguage("en")
        )
    }

    /**
     * The content key serves as the id, and also as the name when no English title exists.
     */
    fun logContentView(content: Content) {
        logItemViewFbAnalyticsEvent(
            "Content", content.contentKey,
            content.title.valueForLanguage("en") ?: content.contentKey
        )
    }

    /**
     * Facebook SkipTrack only, with no Firebase or AppsFlyer event.
     */
    fun logSkipTrackProduct(trackProduct: TrackProduct) {
        logFbSkipTrackEvent(trackProduct.getDisplayName(context), trackProduct.id.toString())
    }

    // endregion

    // region The events under the names their callers use

    fun trackLogin(msisdn: String = "", isReceivedFromHeader: Boolean = false, isCachedPin: Boolean = false, isEmail: Boolean = false) =
        logMsisdnLogin(msisdn, isReceivedFromHeader, isCachedPin)

    /**
     * The user id, as text, is passed where logMsisdnLogin expects a phone number, so it lands in
     * the generic Login event's "msisdn" field.
     */
    fun trackLogin(userId: Int) = logMsisdnLogin(userId.toString())

    /**
     * Both overloads send the generic Login event, because neither header nor cached-PIN flag is
     * passed on.
     */
    fun trackMsisdnLogin(msisdn: String, isLogin: Boolean = false) = logMsisdnLogin(msisdn)

    fun trackMsisdnLogin(userId: Int) = logMsisdnLogin(userId.toString())

    fun trackFacebookLogin() = logLoginFacebook()

    /** A sign-up with a user id is an account created on this device; without one it came through Facebook. */
    fun trackSignUp(userId: String? = null) =
        if (userId == null) logRegisterFacebook() else logRegisterViaDeviceId(userId.toIntOrNull() ?: 0)

    /**
     * Both names apply the same consent through setConsent.
     */
    fun setTrackingConsent(granted: Boolean) = setConsent(granted)

    fun trackGdprConsent(granted: Boolean) = setConsent(granted)

    /**
     * Forwards to the full profile push, so a null user does nothing.
     */
    fun setUser(user: User?) = setUserProfile(user)

    fun setUserDetails(user: User, userDetails: UserDetails) = logUserTags(user, userDetails)

    /** Ties the attribution and purchase SDKs to the signed-in user (as [setUserProfile] does). */
    fun identify(userId: String) {
        // Unlike setUserProfile, this sets no CleverTap, Firebase or Crashlytics data and no
        // RevenueCat group attribute, and it takes the id as a string without parsing.
        if (configuration.appsFlyerEnabled()) appsFlyer.setCustomerIdAndLogSession(userId, context)
        if (configuration.revenueCatEnabled()) Purchases.sharedInstance.identify(userId)
    }

    fun setUserToken(userId: String) = identify(userId)

    fun trackStationViewed(station: Station) = logStationView(station)

    fun trackProfileView(profile: Profile) = logProfileView(profile)

    fun trackPodcastView(podcast: Podcast) = logPodcastView(podcast)

    fun trackLiveChannel(liveChannel: LiveChannel) = logLiveChannelView(liveChannel)

    fun trackContentView(content: Content) = logContentView(content)

    fun trackAuthor(author: Author) = logAuthorView(author)

    fun trackArtistView(artist: Artist) = logArtistView(artist)

    fun albumViewed(album: Album) = logAlbumView(album)

    fun albumSaved(name: String, id: Int) = logAlbumCollect(name, id)

    fun albumUnsaved(name: String, id: Int) = logAlbumUncollect(name, id)

    fun logPlaylistOpened(playlist: Playlist) = logPlaylistView(playlist)

    fun logPlaylistCreated(name: String, id: Int) = logPlaylistCreate(name, id)

    /**
     * Plain skips send only the Facebook SkipTrack, while station skips also send Firebase and
     * Facebook "station_skip" events.
     */
    fun logTrackSkipped(trackProduct: TrackProduct) = logSkipTrackProduct(trackProduct)

    fun logStationTrackSkipped(trackProduct: TrackProduct) = logStationSkip(trackProduct)

    fun logStationPlayed(name: String, id: Int) = logStationPlay(name, id)

    fun logStakkarPlayed(stakkar: Stakkar) = logStakkarView(stakkar)

    fun logAdPlayed() = logAds()

    fun logTrackCompleted() = logFullSong()

    fun logTrackStart(source: PlayerSource, sessionId: String?) = logStreamBySource(source, sessionId)

    fun logTrackPlayed(source: PlayerSource, trackProduct: TrackProduct, completed: Boolean = false) =
        logTrackPlay(source, trackProduct, completed)

    /**
     * Forwards to the daily listening total and milestones in logListening.
     */
    fun trackPlayedTime(duration: Long) = logListening(duration)

    /**
     * A page view under this name is reported as an ad impression to Firebase and Facebook.
     */
    fun trackPageView() = logAdImpression()

    fun trackStakkarClick(id: Int) = logStakkarTap(id)

    fun trackDownload(trackId: Int, sessionId: String?) = logTrackDownload(trackId, sessionId)

    fun logAlbumSync(id: Int) = logAlbumDownload(id)

    fun logPlaylistSync(id: Int) = logPlaylistDownload(id)

    fun logPodcastSync(id: Int) = logPodcastDownload(id)

    fun logStationSync(id: Int) = logStationDownload(id)

    /**
     * These names map to content kinds as written. Both "trackStationFollowed" and
     * "trackAddedToCollection" send station collect events, the "trackCollection…" pair sends
     * playlist events, and the "trackAddTo…" and "trackRemoveFrom…" pair sends podcast events.
     */
    fun trackStationFollowed(name: String, id: Int) = logStationCollect(name, id)

    fun trackStationUnfollowed(name: String, id: Int) = logStationUncollect(name, id)

    fun trackAddedToCollection(name: String, id: Int) = logStationCollect(name, id)

    fun trackRemovedFromCollection(name: String, id: Int) = logStationUncollect(name, id)

    fun trackCollectionAdded(name: String, id: Int) = logPlaylistCollect(name, id)

    fun trackCollectionRemoved(name: String, id: Int) = logPlaylistUncollect(name, id)

    fun trackAddToCollection(name: String, id: Int) = logPodcastCollect(name, id)

    fun trackRemoveFromCollection(name: String, id: Int) = logPodcastUncollect(name, id)

    /**
     * Both the "…Collection" and "eventFollow…" names forward to the artist follow and unfollow
     * events, passing the localised titles on.
     */
    fun logAddToCollection(name: String, id: Int, titleViewModels: List<LocalisedString>? = null) = logArtistFollow(name, id, titleViewModels)

    fun logRemoveFromCollection(name: String, id: Int, titleViewModels: List<LocalisedString>? = null) = logArtistUnfollow(name, id, titleViewModels)

    fun eventFollowArtist(name: String, id: Int, titleViewModels: List<LocalisedString>? = null) = logArtistFollow(name, id, titleViewModels)

    fun eventUnfollowArtist(name: String, id: Int, titleViewModels: List<LocalisedString>? = null) = logArtistUnfollow(name, id, titleViewModels)

    fun trackProfileFollow(name: String, id: Int) = logProfileFollow(name, id)

    fun trackProfileUnfollow(name: String, id: Int) = logProfileUnfollow(name, id)

    /**
     * Each tab or screen name here maps to one Facebook page view, for example trackHomeTab sends
     * page "Home".
     */
    fun trackHomeTab() = logHome()

    fun trackConnectTab() = logConnect()

    fun trackMyMusicTab() = logMyMusic()

    fun trackHomeTileOpened(title: String) = logHomeTap(title)

    fun trackRecentFeed() = logRecentFeed()

    fun trackFollowingTab() = logFollowedUsers()

    fun trackProfileAccountTab() = logMyProfileAccount()

    fun trackProfileSettingsTab() = logMyProfileSettings()

    fun trackProfileSupportTab() = logMyProfileSupport()

    fun trackTracksTab() = logMyDownloadTracks()

    fun trackAlbumsTab() = logMyDownloadAlbums()

    fun trackPlaylistsTab() = logMyDownloadPlaylists()

    fun trackPodcastsTab() = logMyDownloadPodcasts()

    fun trackMixesTab() = logMyDownloadMixes()

    fun trackSearch(text: String) = logSearchText(text)

    fun trackSearchViewed() = logSearchPage()

    fun trackCategorySelected(searchCategory: String, searchText: String) = logSearchCategory(searchCategory, searchText)

    fun trackLanguageChange(language: String) = logLanguageChange(language)

    fun trackListViewed() = logInboxOpened()

    fun trackMarkRead() = logInboxMessageRead()

    fun trackNotificationReceived(notificationData: String?) = logFcmReceived(notificationData)

    fun onTourFinished() = logAppTourCompleted()

    /**
     * The cost id is reported as the subscribed package through logSubscribe, which needs a stored
     * current user.
     */
    fun trackCostId(costId: Int) = logSubscribe(costId)

    fun logPackagePurchase(pkg: PackageCost) = logSubscriptionPackage(pkg)

    fun trackTracksAdded(playlistId: Int) = logPlaylistSongAdded(playlistId)

    /**
     * A screen report under this name sends the AppsFlyer "onboarding_session" event, and
     * trackScreenView sends the "Edit Profile" page view.
     */
    fun trackScreen() = logOnboardingSession()

    fun trackScreenView() = logEditProfile()

    /**
     * These events go only to Firebase. The session id and error text travel as string parameters,
     * and the rest carry none.
     */
    fun endSession(sessionId: String?) = logFirebaseEvent("session_end") { it.putString("sessionId", sessionId) }

    fun logSubscriptionError(error: String) = logFirebaseEvent("subscription_error") { it.putString("error", error) }

    fun trackHighQualityAudioEnabled() = logFirebaseEvent("high_quality_audio_on")

    fun trackHighQualityAudioDisabled() = logFirebaseEvent("high_quality_audio_off")

    fun trackStatusFetched() = logFirebaseEvent("inbox_message_status")

    fun trackFacebookAccountLinked() = logFirebaseEvent("facebook_account_linked")

    // endregion

    // region FB analytics events

    private fun logSearchFbAnalyticsEvent(searchText: String) {
        // Each helper below fixes a Facebook event name and its parameter keys, then hands the
        // Bundle filling to logFbEvent with no value to sum.
        logFbEvent("Search", {
            it.putString("search_string", searchText)
        })
    }

    private fun logLanguageChangeFbAnalyticsEvent(languageCode: String) {
        logFbEvent("Language Change", {
            it.putString("language", languageCode)
        })
    }

    /**
     * The content kind, id and display name go under "content_type", "content_id" and "content",
     * shared by every collect method.
     */
    private fun logsFbAnalyticsFavouriteEvent(contentType: String, contentId: String, contentName: String) {
        logFbEvent("Favourite", {
            it.putString("content_type", contentType)
            it.putString("content_id", contentId)
            it.putString("content", contentName)
        })
    }

    /**
     * The name may be null, which is the case when an English title is missing, and is then stored
     * as a null string in the Bundle.
     */
    private fun logItemViewFbAnalyticsEvent(contentType: String, contentId: String, contentName: String?) {
        logFbEvent("ItemView", {
            it.putString("content_type", contentType)
            it.putString("content_id", contentId)
            it.putString("content", contentName)
        })
    }

    /**
     * The "package" value is the name-and-cost string built in logSubscriptionPackage.
     */
    private fun logsFbAnalyticsSubscribeEvent(price: String) {
        logFbEvent("Subscribe", {
            it.putString("package", price)
        })
    }

    private fun logUnsubscribeFb(text: String) {
        logFbEvent("UnSubscribe", {
            it.putString("package", text)
        })
    }

    /**
     * The callers pass the share event name, for example "album_share", as the content type and
     * the lowercased name as the content.
     */
    private fun logFbAnalyticsShareEvent(
        contentType: String, contentId: String,
        contentName: String
    ) {
        logFbEvent("Share", {
            it.putString("content_type", contentType)
            it.putString("content_id", contentId)
            it.putString("content", contentName)
        })
    }

    private fun logFbThumbUpEvent(contentName: String, contentId: String) {
        logFbEvent("ThumbUp", {
            it.putString("content", contentName)
            it.putString("content_id", contentId)
        })
    }

    private fun logFbSkipTrackEvent(contentName: String, contentId: String) {
        logFbEvent("SkipTrack", {
            it.putString("content", contentName)
            it.putString("content_id", contentId)
        })
    }

    private fun logFbThumbDownEvent(contentName: String, contentId: String) {
        logFbEvent("Thumbdown", {
            it.putString("content", contentName)
            it.putString("content_id", contentId)
        })
    }

    /**
     * The phone number travels as the only parameter of this event and of the PIN-verification
     * event.
     */
    private fun logLoginWithMsisdnHeader(msisdn: String) {
        logFbEvent("Login with MSISDN Header", {
            it.putString("msisdn", msisdn)
        })
    }

    private fun logLoginWithPinVerification(msisdn: String) {
        logFbEvent("Login with PIN Verification", {
            it.putString("msisdn", msisdn)
        })
    }

    /**
     * logMsisdnLogin always passes empty method and PIN strings here.
     */
    private fun logLoginWithMsisdn(
        loginMethod: String,
        msisdn: String,
        pinCode: String
    ) {
        logFbEvent("Login", {
            it.putString("login_method", loginMethod)
            it.putString("msisdn", msisdn)
            it.putString("pin", pinCode)
        })
    }

    /**
     * Every screen view in this class goes through this single Facebook "PageView" event,
     * distinguished by page name.
     */
    private fun logFbAnalyticsPageViewEvent(pageName: String) {
        logFbEvent("PageView", {
            it.putString("page_name", pageName)
        })
    }

    /**
     * Creates a new Bundle, lets the caller fill it, then logs to Facebook. When no props are
     * given, the Bundle stays empty.
     */
    private fun logFbEvent(
        eventName: String,
        props: (Bundle) -> Unit = { },
        value: Double = 0.0
    ) {
        val params = Bundle()
        props(params)
        // A value of 0.0, the default and what every caller here uses, logs the event without a
        // value to sum. Any other value is sent as the value to sum.
        if (value == 0.0) fbEventsLogger.logEvent(eventName, params)
        else fbEventsLogger.logEvent(eventName, value, params)
    }

    // endregion

    // region FireBase events

    /** The event again, to CleverTap. */
    private fun logSecondaryEvent(eventName: String, props: (Bundle) -> Unit) {
        // The Bundle is flattened to a map of its keys and values, so CleverTap receives the same
        // parameter names the Firebase copy used.
        val params = Bundle()
        props(params)
        clevertap?.pushEvent(eventName, params.keySet().associateWith { params.get(it) })
    }

    /**
     * A new Gson instance is made on each call. readPref uses it only for types that are not
     * listed primitives.
     */
    private fun serializer() = Gson()

    /**
     * Each call builds its own Bundle, so parameters never carry over between events.
     */
    private fun logFirebaseEvent(eventName: String, props: (Bundle) -> Unit = { }) {
        val params = Bundle()
        props(params)
        firebaseAnalytics.logEvent(eventName, params)
    }

    // endregion
}
