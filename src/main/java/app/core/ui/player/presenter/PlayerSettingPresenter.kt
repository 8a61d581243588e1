/*
 * Reads a cross-fade length in whole seconds and a Float playback speed from PlayerControls into
 * the view on create. On each change it stores the new value, shows it, then passes it to the
 * router, in that order. The presenter keeps no copy of either value, so the repository is the
 * only place they live.
 */
package app.core.ui.player.presenter

import android.os.Bundle
import app.base.BasePresenter
import app.data.repository.PlayerControls

/**
 * The player settings: the cross fade between tracks (seconds) and the playback speed, kept in
 * the player settings and handed to the playing service by the router.
 */
class PlayerSettingPresenter(private val settingRepository: PlayerControls) : BasePresenter {

    /**
     * Both are set only by attach, which must run before onCreate or any setter; reading an unset
     * lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var view: PlayerSettingView
    private lateinit var router: PlayerSettingRouter

    fun attach(view: PlayerSettingView, router: PlayerSettingRouter) {
        this.view = view
        this.router = router
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        view.showCrossFade(settingRepository.getCrossFadeDuration())
        view.showPlaybackSpeed(settingRepository.getSpeed())
    }

    fun setCrossFade(seconds: Int) {
        settingRepository.setCrossFadeDuration(seconds)
        view.showCrossFade(seconds)
        router.applyCrossFade(seconds)
    }

    fun setPlaybackSpeed(speed: Float) {
        settingRepository.setSpeed(speed)
        view.showPlaybackSpeed(speed)
        router.applyPlaybackSpeed(speed)
    }

    fun goBack() {
        router.close()
    }

    interface PlayerSettingView {
        fun showCrossFade(seconds: Int)
        fun showPlaybackSpeed(speed: Float)
    }

    interface PlayerSettingRouter {
        fun applyCrossFade(seconds: Int)
        fun applyPlaybackSpeed(speed: Float)
        fun close()
    }
}
