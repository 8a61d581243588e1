/*
 * Shows one reward message: a banner image, title, an HTML body with clickable links, a relative
 * or short date, and a voucher code with a redeem button whose visibility depends on app config
 * and on the message's type and status. The injected presenter drives the screen through the view
 * and router callbacks. It shows and hides the loading dialog, delivers the message or an error,
 * and handles leaving the screen. Redeeming goes from the button to the presenter, then through a
 * confirmation dialog back to presenter.reloadStatus. On success, routeResult hands the message id
 * and new status back to the caller as the activity result.
 */
package com.galraro.presentation.reward.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import app.core.common.image.ImageManager
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import app.di.repository.MessageDetailPresenter
import ad.dialog.LoadingDialogManager
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.createAlertDialog
import com.galraro.common.util.getHomeActivity
import com.galraro.common.util.hideView
import com.galraro.common.util.launchActivity
import com.galraro.common.util.parseHtml
import com.galraro.common.util.putExtras
import com.galraro.common.util.showToast
import com.galraro.common.util.viewShowWith
import com.galraro.common.util.windowWidth
import com.galraro.data.reward.model.RewardMessage
import io.deedo.deedomusic.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_message.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class MessageActivity : LifecycleActivity(),
    MessageDetailPresenter.MessageDetailView,
    MessageDetailPresenter.MessageDetailRouter {

    @Inject lateinit var presenter: MessageDetailPresenter
    @Inject lateinit var imageManager: ImageManager
    @Inject lateinit var config: AppConfig

    /**
     * Banner height in pixels, computed from the window width in onCreate and reused when resizing
     * the banner image; it stays 0 until onCreate sets it.
     */
    private var bannerHeight = 0

    override fun showMessage(message: RewardMessage) {
        LoadingDialogManager.hide()

        // With the flag off, the voucher box shows for any reward that carries a non-empty
        // voucher, and the redeem button also needs redeeming to be enabled. With it on, the
        // button shows only for unredeemed rewards and the code only after redemption.
        if (!config.isVoucherHiddenUntilRedeemed()) {
            val isReward = message.type == RewardMessage.Type.REWARD && !message.voucher.isNullOrEmpty()
            btnRedeem.viewShowWith(config.isRedeemEnabled() && isReward)
            flVoucher.viewShowWith(isReward) {
                // Inserting a space at every position and then trimming puts one space between
                // characters, so "AB12" becomes "A B 1 2"; the !! holds because isReward already
                // requires a non-empty voucher.
                tvVoucherCode.text = message.voucher!!.replace("", " ").trim()
            }
        } else {

            val isReward = message.type == RewardMessage.Type.REWARD
            val isRedeemed = message.status == RewardMessage.Status.REDEEMED

            btnRedeem.viewShowWith(isReward && !isRedeemed)
            flVoucher.viewShowWith(isReward && isRedeemed) {
                // In this branch the voucher may be null even for a redeemed reward, so an empty
                // string is shown instead.
                tvVoucherCode.text = message.voucher?.replace("", " ")?.trim() ?: ""
            }
        }

        message.image?.let {
            imageManager.apply {
                attach(this@MessageActivity)
                setUrl(it)
                resize(windowWidth, bannerHeight)
                into(ivBanner)
            }
        }

        val messageDate = message.dateCreated
        val calDate = Calendar.getInstance().apply { time = messageDate }
        val dateNow = Calendar.getInstance()
        // One more day when the message's hour of day is later than the current one
        val isAmPmPast = calDate[Calendar.HOUR_OF_DAY] > dateNow[Calendar.HOUR_OF_DAY]
        // Example: a message from yesterday at 22:00 read today at 09:00 is 11 hours old, so
        // toDays gives 0, and the later hour adds 1, giving "yesterday".
        val diffDays =
            TimeUnit.MILLISECONDS.toDays(dateNow.timeInMillis - calDate.timeInMillis) + (if (isAmPmPast) 1 else 0)

        val mDate = when (diffDays.toInt()) {
            0 -> getString(R.string.today).capitalize()
            1 -> getString(R.string.yesterday).capitalize()
            else -> {
                // Older messages show day and month without leading zeros and a two-digit year,
                // formatted with a fixed English locale.
                val sdfDate = SimpleDateFormat("d/M/yy", Locale.ENGLISH)
                sdfDate.format(messageDate.time)
            }
        }

        tvDate.text = mDate
        tvTitle.text = message.title
        tvBody.text = parseHtml(message.content)
        tvBody.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * On a failed load the voucher controls are hidden before routing back, so no redeem option
     * stays visible while leaving.
     */
    override fun showLoadError() {
        LoadingDialogManager.hide()
        showToast(R.string.generic_error_message)
        btnRedeem.hideView()
        flVoucher.hideView()
        presenter.routeBack()
    }

    override fun showStatusError() {
        showToast(R.string.invalid_promo_code_error)
    }

    override fun showLoading() {
        LoadingDialogManager.show(this)
    }

    /**
     * Only a successful result sets RESULT_OK with the id and status extras, under the keys
     * RewardActivity reads; otherwise the screen just finishes with the default result.
     */
    override fun routeResult(
        success: Boolean,
        messageId: Int?,
        status: RewardMessage.Status?
    ) {
        if (success) {
            val intent = Intent()
            intent.putExtras(
                "message_id" to messageId,
                "message_status" to status
            )
            setResult(Activity.RESULT_OK, intent)
        }
        ActivityCompat.finishAfterTransition(this)
    }

    override fun onStatusChanged() {
        showToast(R.string.redeem_reward_success)
    }

    /**
     * Back is handed to the presenter instead of finishing directly, so it goes through the same
     * routing as the toolbar's up button.
     */
    override fun onBackPressed() {
        presenter.routeBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)

        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        presenter.attach(this, this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        components.add(PresenterLifecycle(presenter))
        components.add(PlayerLifecycle(this))

        // The button only notifies the presenter; the confirmation dialog built in updateToolbar
        // is what finally calls reloadStatus.
        btnRedeem.onClick {
            presenter.refreshToolbar()
        }

        // Keeps the banner at a fixed aspect ratio, e.g. a 1080-pixel-wide window gives 1080 /
        // 1.875 = 576 pixels.
        bannerHeight = (windowWidth / 1.875).toInt()
        (ivBanner.layoutParams as FrameLayout.LayoutParams).height = bannerHeight
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home_toolbar, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> presenter.routeBack()
            R.id.action_close -> {
                // Close returns to the home activity, clearing activities above it in the task and
                // marking the return with the return_home extra.
                launchActivity(getHomeActivity()) {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtras("return_home" to true)
                }
            }
        }

        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    /**
     * The positive button confirms redemption through the presenter; the negative one cancels
     * without calling it.
     */
    override fun updateToolbar() {
        createAlertDialog {
            setTitle(R.string.redeem_dialog_title)
            setMessage(R.string.redeem_dialog_message)
            setPositiveButton(R.string.redeem_label) { dialog, _ ->
                presenter.reloadStatus()
                dialog.dismiss()
            }
            setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
                dialog.cancel()
            }
        }?.show()
    }
}
