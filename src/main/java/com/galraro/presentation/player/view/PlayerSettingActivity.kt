/*
 * Lets the user set cross fade and playback speed with two seek bars. A finished drag goes to the
 * presenter, which calls showCrossFade and showPlaybackSpeed to redraw the values and
 * applyCrossFade and applyPlaybackSpeed to send them to the music service as intents. Speed is
 * kept as seek-bar steps of tenths, offset so that 0 means 0.5x.
 */
package com.galraro.presentation.player.view

import android.os.Bundle
import android.view.MenuItem
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import app.core.ui.player.presenter.PlayerSettingPresenter
import app.lifecycle.LifecycleActivity
import app.lifecycle.PresenterLifecycle
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.startService
import com.galraro.service.music.MusicPlayerServiceImpl
import io.deedo.deedomusic.R
import javax.inject.Inject

/**
 * Player settings: cross fade between tracks and playback speed. Changes are stored and sent to
 * the music service, which applies them to what is playing.
 */
class PlayerSettingActivity : LifecycleActivity(),
    PlayerSettingPresenter.PlayerSettingView,
    PlayerSettingPresenter.PlayerSettingRouter {

    @Inject lateinit var presenter: PlayerSettingPresenter

    @Inject lateinit var configuration: AppConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_setting)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        // The presenter is attached right after injection, before any listener can call it.
        presenter.attach(this, this)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.player_settings_title)

        // Only the released value is sent, so dragging does not send a change for every step. The
        // progress is used as the number of seconds.
        findViewById<SeekBar>(R.id.sbCrossFade).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                presenter.setCrossFade(seekBar.progress)
            }
        })
        // Speeds from 0.5x to 2.0x in steps of 0.1x.
        findViewById<SeekBar>(R.id.sbPlaybackSpeed).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The step is shifted and divided by ten: progress 0 gives 0.5, 5 gives 1.0 and 15
                // gives 2.0.
                presenter.setPlaybackSpeed((seekBar.progress + 5) / 10f)
            }
        })
        components.add(PresenterLifecycle(presenter))
    }

    /**
     * The toolbar's up arrow goes through the presenter, which closes the screen through the
     * router.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            presenter.goBack()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showCrossFade(seconds: Int) {
        // The seek bar and the label are both set to the whole number of seconds.
        findViewById<SeekBar>(R.id.sbCrossFade).progress = seconds
        findViewById<TextView>(R.id.tvCrossFadeValue).text = getString(R.string.player_settings_cross_fade_value, seconds)
    }

    override fun showPlaybackSpeed(speed: Float) {
        // This is the inverse of the listener's formula: 1.5 gives 15 − 5 = 10. The rounding
        // absorbs float error, such as 1.1 × 10 giving 11.000001.
        findViewById<SeekBar>(R.id.sbPlaybackSpeed).progress = Math.round(speed * 10) - 5
        findViewById<TextView>(R.id.tvPlaybackSpeedValue).text = getString(R.string.player_settings_speed_value, speed)
    }

    override fun applyCrossFade(seconds: Int) {
        // The cross fade is sent to the service, which applies it to what is playing.
        startService(MusicPlayerServiceImpl::class) {
            action = "action_adjust_cross_fade"
            putExtra("action_adjust_cross_fade", seconds)
        }
    }

    override fun applyPlaybackSpeed(speed: Float) {
        startService(MusicPlayerServiceImpl::class) {
            action = "action_adjust_speed_and_pitch"
            putExtra("action_adjust_speed", speed)
            // The pitch is always sent as 1, so only the speed changes.
            putExtra("action_adjust_pitch", 1f)
        }
    }

    override fun close() {
        // Finishes the screen and runs any exit transition.
        ActivityCompat.finishAfterTransition(this)
    }
}
