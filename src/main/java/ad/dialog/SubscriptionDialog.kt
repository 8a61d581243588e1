/*
 * Shows subscription details that a SubscriptionPresenter, attached with this dialog as its view,
 * supplies through showSubscriptions or replaces with showError. The layout has four panes: a
 * progress bar, an error text, the details list and an empty-state frame. Each result method fades
 * one pane in and the others out. An empty result offers an upgrade that swaps this dialog for
 * UpgradePremiumDialog.
 */
package ad.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.fadeIn
import com.galraro.common.util.fadeOut
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.util.LocalisedString
import app.lifecycle.PresenterLifecycle
import presenter.SubscriptionPresenter
import presenter.SubscriptionPresenter.SubscriptionView
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.wang.avi.AVLoadingIndicatorView
import io.deedo.deedomusic.R
import org.jetbrains.anko.sdk27.coroutines.onClick

class SubscriptionDialog(dialogContext: Context) : BaseDialog(dialogContext), SubscriptionView {

    /**
     * A row is added only when both strings resolved; a pair with a missing value on either side
     * is skipped without notice.
     */
    private fun addDetailRow(title: String?, detail:String?) {
        if (title != null && detail != null) {
            val view = LayoutInflater.from(context).inflate(io.deedo.deedomusic.R.layout.item_subscription, null) as LinearLayout
            (view.findViewById<TextView>(R.id.tvTitle)).text = title
            (view.findViewById<TextView>(R.id.tvExpiry)).text = detail
            findViewById<LinearLayout>(R.id.llDetails).addView(view)
        }
    }

    private fun showDetailEmpty() {
        findViewById<AVLoadingIndicatorView>(R.id.progressBar).fadeOut()
        findViewById<TextView>(R.id.tvDetailError).fadeOut()
        findViewById<LinearLayout>(R.id.llDetails).fadeOut()
        findViewById<FrameLayout>(R.id.flDetailEmpty).fadeIn()
        // The click closes this dialog before showing the upgrade dialog.
        findViewById<TextView>(R.id.btUpgrade).onClick {
            dismiss()
            UpgradePremiumDialog(context).show()
        }
    }

    override fun showSubscriptions(detail: List<Pair<List<LocalisedString>, List<LocalisedString>>>) {
        findViewById<AVLoadingIndicatorView>(R.id.progressBar).fadeOut()
        findViewById<TextView>(R.id.tvDetailError).fadeOut()
        findViewById<LinearLayout>(R.id.llDetails).fadeIn()
        findViewById<FrameLayout>(R.id.flDetailEmpty).fadeOut()
        // Each pair of localised lists is resolved to the system language. Rows are appended to
        // whatever llDetails already holds, and nothing here removes earlier rows.
        detail.forEach { (title, desc) ->
            addDetailRow(
                    title.valueForSystemLanguage(context),
                    desc.valueForSystemLanguage(context))
        }

        // The count is taken after the rows are added, so pairs skipped by addDetailRow don't
        // count. With one child or none, the empty state replaces the list that was just faded in.
        // For example, three pairs that all lack a system-language value give no rows, so the
        // empty state shows.
        if (findViewById<LinearLayout>(R.id.llDetails).childCount <= 1)
            showDetailEmpty()
    }

    lateinit var presenter: SubscriptionPresenter
    lateinit var config: AppConfig
    override fun showError() {
        findViewById<AVLoadingIndicatorView>(R.id.progressBar).fadeOut()
        findViewById<TextView>(R.id.tvDetailError).fadeIn()
        findViewById<LinearLayout>(R.id.llDetails).fadeOut()
        findViewById<FrameLayout>(R.id.flDetailEmpty).fadeOut()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.dialog_subscription)

        (context.applicationContext as TunedApplication)
                .buildInstanceComponent()
                .inject(this)

        presenter.attach(this)
        components.add(PresenterLifecycle(presenter))
        findViewById<Button>(R.id.btClose).setOnClickListener {
            dismiss()
        }

    }
}
