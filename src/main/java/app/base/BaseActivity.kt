package app.base

import ad.dialog.LossOfNetworkDialog
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * The root of the app's activities.
 */
open class BaseActivity : AppCompatActivity() {

    /** Whether this screen may show interstitial ads (LifecycleActivity adds the controller). */
    open fun shouldShowAds(): Boolean = true

    /**
     * Whether the close (back to home) action is offered: only when more than this screen and the
     * home screen are stacked in the task, so that back alone would not reach home.
     */
    open fun shouldShowClose(): Boolean {
        if (isTaskRoot) return false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val task = manager.appTasks.firstOrNull { it.taskInfo.id == taskId }?.taskInfo ?: return true
        return task.numActivities > 2
    }

    private var refreshAction: (() -> Unit)? = null

    /** Uses the toolbar as the action bar, with the up arrow. */
    fun setToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /** An action run whenever the screen comes back to the foreground, to bring its content up to date. */
    fun setRefreshAction(action: () -> Unit) {
        refreshAction = action
    }

    override fun onRestart() {
        super.onRestart()
        refreshAction?.invoke()
    }

    private var retryAction: (() -> Unit)? = null
    private var lossOfNetworkDialog: LossOfNetworkDialog? = null

    /** What "try again" on the loss-of-network dialog does on this screen. */
    fun setRetryAction(action: () -> Unit) {
        retryAction = action
    }

    /** A request that found no connection announces it; the dialog offers to go offline or retry. */
    private val lossOfNetworkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (isFinishing || lossOfNetworkDialog?.isShowing == true) return
            lossOfNetworkDialog = LossOfNetworkDialog(this@BaseActivity) { retryAction?.invoke() }
                .also { it.show() }
        }
    }

    override fun onResume() {
        super.onResume()
        registerReceiver(lossOfNetworkReceiver, IntentFilter("com.galraro.android.LOSS_OF_NETWORK"))
    }

    override fun onPause() {
        unregisterReceiver(lossOfNetworkReceiver)
        lossOfNetworkDialog?.dismiss()
        super.onPause()
    }
}
