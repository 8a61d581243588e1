/*
 * Supplies application-level objects: image cache, login flow, encryption, playback queue,
 * main-thread handler, media session, translation lookup and queue controller. Every provider
 * except provideApplicationContext returns a newly built object on each call, so keeping one
 * shared instance is up to the caller. provideMediaSession registers MediaButtonReceiver as the
 * session's button receiver and installs MediaSessionCallback. That callback turns each transport
 * command into a start of MusicPlayerServiceImpl carrying an action string. The login flow and
 * queue controller take objects produced by RepositoryModule and PlaybackModule, so those must be
 * built first.
 */
package app.di.factory

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import androidx.media.session.MediaButtonReceiver
import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.LocalDataStore
import app.data.repository.PreferenceRepository
import app.data.repository.UserRepository
import app.login.LoginFlow
import app.playback.PlaybackUseCase
import app.playback.queue.PlaybackQueue
import playback.queue.QueueController
import com.facebook.android.crypto.keychain.AndroidConceal
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain
import com.facebook.crypto.Crypto
import com.facebook.crypto.CryptoConfig
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.Analytics
import com.galraro.common.util.startService
import com.galraro.data.appimage.AppImageCache
import com.galraro.data.translation.TranslationLookup
import com.galraro.service.music.MusicPlayerServiceImpl

class AppModule(
        private val applicationContext: Context
) {

    fun provideAppImageManager(context: Context): AppImageCache {
        return AppImageCache(context)
    }

    /**
     * Arguments go to LoginFlow positionally in this order; the PreferenceRepository here is what
     * RepositoryModule.provideMessagingToken returns.
     */
    fun provideStartupCoordinator(
            deviceRepository: DeviceRepository,
            userRepository: UserRepository,
            authenticationTokenRepository: AuthRepository,
            messagingTokenRepository: PreferenceRepository,
            realmRepository: LocalDataStore,
            analytics: Analytics,
            configuration: AppConfig
    ): LoginFlow {
        return LoginFlow(deviceRepository, userRepository, authenticationTokenRepository, messagingTokenRepository, realmRepository, analytics, configuration)
    }

    /**
     * Returns the context given to the constructor; no other method here reads that field, each
     * uses its own context parameter.
     */
    fun provideApplicationContext(): Context {
        return applicationContext
    }

    fun provideCryptoProvider(context: Context): Crypto {
        // The key chain keeps its key in shared preferences with the 256-bit setting, so the key
        // outlives the process and later Crypto objects read it back.
        val keyChain = SharedPrefsBackedKeyChain(context, CryptoConfig.KEY_256)
        return AndroidConceal.get().createDefaultCrypto(keyChain)
    }

    fun provideMediaQueue(): PlaybackQueue {
        return PlaybackQueue()
    }

    fun provideMainHandler(): Handler {
        // Work posted to this handler runs on the main thread, whichever thread posts it.
        return Handler(Looper.getMainLooper())
    }

    fun provideMediaSession(context: Context): MediaSessionCompat {
        val mediaButtonReceiverComponent = ComponentName(context, MediaButtonReceiver::class.java)
        val mediaButtonIntent = Intent(Intent.ACTION_MEDIA_BUTTON).setClass(context, MediaButtonReceiver::class.java)
        // With request code 0 and no flags, an equal intent from a later call yields the existing
        // broadcast PendingIntent rather than a new one.
        val mediaButtonReceiverPendingIntent = PendingIntent.getBroadcast(context, 0, mediaButtonIntent, 0)
        val mediaCallback = MediaSessionCallback(context)
        val mediaSession = MediaSessionCompat(context, TunedApplication::class.java.simpleName, mediaButtonReceiverComponent, mediaButtonReceiverPendingIntent)
        mediaSession.setCallback(mediaCallback)
        // The callback is set before activation so commands reach the service as soon as the
        // session is active; an inactive session gets no media button events.
        mediaSession.isActive = true
        return mediaSession
    }

    fun provideTranslationManager(context: Context): TranslationLookup {
        return TranslationLookup(context)
    }

    /**
     * Wraps the PlaybackUseCase built by PlaybackModule.providePlaybackManager.
     */
    fun providePlaybackController(playbackManager: PlaybackUseCase): QueueController {
        return QueueController(playbackManager)
    }

    // Forwards media session commands to the music player service as intent actions
    class MediaSessionCallback(private val context: Context) : MediaSessionCompat.Callback() {

        /**
         * Commands other than seek carry only an action string and no extras, so the service tells
         * them apart by action alone.
         */
        override fun onSkipToPrevious() {
            startService(context, MusicPlayerServiceImpl::class) { action = "action_previous" }
        }

        override fun onStop() {
            startService(context, MusicPlayerServiceImpl::class) { action = "action_stop" }
        }

        override fun onPause() {
            startService(context, MusicPlayerServiceImpl::class) { action = "action_pause" }
        }

        override fun onPlay() {
            startService(context, MusicPlayerServiceImpl::class) { action = "action_play" }
        }

        /**
         * The position, in milliseconds as the session reports it, travels as a Long extra keyed
         * by the same string as the action.
         */
        override fun onSeekTo(position: Long) {
            startService(context, MusicPlayerServiceImpl::class) {
                action = "action_seek"
                putExtra("action_seek", position)
            }
        }

        override fun onSkipToNext() {
            startService(context, MusicPlayerServiceImpl::class) { action = "action_next" }
        }
    }
}
