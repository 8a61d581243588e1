/*
 * Hosts the rewards list view under a toolbar titled with the rewards string and attaches player
 * and reward lifecycle components. When a child screen returns RESULT_OK for request code 10000,
 * it reads the message id and status extras, such as those MessageActivity.routeResult sets, and
 * passes them to rewardView.changeMessageStatus. The toolbar's up button finishes with a
 * transition, and close goes back to the home activity.
 */
package com.galraro.presentation.reward.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.app.ActivityCompat
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.RewardLifecycle
import com.galraro.application.TunedApplication
import com.galraro.common.util.getHomeActivity
import com.galraro.common.util.launchActivity
import com.galraro.common.util.putExtras
import com.galraro.data.reward.model.RewardMessage
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.activity_reward.*

class RewardActivity : LifecycleActivity() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 10000 && data != null) {
            // A missing id falls back to -1.
            val messageId = data.getIntExtra("message_id", -1)
            val messageStatus = data.getSerializableExtra("message_status") as RewardMessage.Status
            rewardView.changeMessageStatus(messageId, messageStatus)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward)

        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.rewards_title)

        components.add(PlayerLifecycle(this))
        // RewardLifecycle receives the rewardView from the inflated layout, so it has to be added
        // after setContentView.
        components.add(RewardLifecycle(rewardView))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home_toolbar, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up finishes this screen directly, unlike MessageActivity, which routes it through
            // its presenter.
            android.R.id.home -> ActivityCompat.finishAfterTransition(this)
            R.id.action_close -> {
                // Clears activities above the home activity in the task and marks the return with
                // the return_home extra.
                launchActivity(getHomeActivity()) {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtras("return_home" to true)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
