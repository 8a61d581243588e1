/*
 * Shows the signed-in user's profile and subscription details and serves as both the view and the
 * router for an AccountPresenter. Construction inflates the layout, injects dependencies, attaches
 * the presenter and binds the buttons to presenter calls. The presenter then calls back into the
 * show and navigate methods. A receiver registered when arguments are dispatched, and unregistered
 * on destroy, makes the presenter resubscribe on every token-update broadcast.
 */
package com.galraro.presentation.tpprofile.view

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.ValueCallback
import app.account.presenter.AccountPresenter
import app.lifecycle.LifecycleFrameLayout
import app.lifecycle.PresenterLifecycle
import com.galraro.application.TunedApplication
import com.galraro.common.util.inflate
import com.galraro.common.util.launchActivity
import com.galraro.common.util.putExtra
import com.galraro.common.util.resetStackHistory
import com.galraro.common.util.showIf
import com.galraro.common.util.startActivity
import com.galraro.common.util.stopService
import com.galraro.data.translation.TranslationLookup
import com.galraro.data.user.model.Subscription
import com.galraro.data.user.model.User
import com.galraro.presentation.otp.view.LanguageSelectionActivity
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.sync.SyncServiceImpl
import io.deedo.deedomusic.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_deedo_account.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class
DeedoAccountView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
		LifecycleFrameLayout(context, attrs), AccountPresenter.View,
		AccountPresenter.Router {
	@Inject lateinit var presenter: AccountPresenter
	@Inject lateinit var translations: TranslationLookup

	init {
		inflate(R.layout.view_deedo_account)
		(context.applicationContext as TunedApplication).buildInstanceComponent()
				.inject(this)
		// Attaching must come after injection, because reading the lateinit presenter earlier
		// throws UninitializedPropertyAccessException.
		presenter.attach(this, this)
		goPremiumButton.onClick {
			presenter.navigateToSettingsScreen()
		}
		manageButton.onClick {
			presenter.navigateToPlaybackScreen()
		}
		logoutButton.onClick {
			// Cookie removal runs asynchronously, and logout is requested right away without
			// waiting for it to finish.
			CookieManager.getInstance().removeAllCookies(ClearCookiesCallback())
			presenter.logoutUser()
		}
		btnEditProfile.onClick {
			presenter.navigateToProfileScreen()
		}
		lifecycleComponents.add(PresenterLifecycle(presenter))
	}

	private val tokenReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			presenter.subscribe()
		}
	}

	override fun dispatchArguments(arguments: Bundle?) = super.dispatchArguments(
			arguments).also {
		// This registration is paired with the unregister in dispatchDestroy, so the receiver only
		// lives between these two lifecycle calls.
		context.registerReceiver(
				tokenReceiver,
				IntentFilter("com.galraro.android.TOKEN_UPDATED")
		)
	}

	override fun dispatchDestroy() = super.dispatchDestroy().also {
		context.unregisterReceiver(tokenReceiver)
	}

	override fun navigateToPlayback() {
		context.startActivity(
				DeedoWebViewActivity::class) {
			putExtra("is_manage_subscription" to true)
		}
	}

	override fun navigateToProfile() {
		context.launchActivity(DeedoEditProfileActivity::class, false) {
			putExtra("is_edit_profile" to true)
		}
	}

	override fun navigateToSettings() {
		UpgradePremiumDialog(context).show()
	}

	override fun navigateToLogin() {
		// Both services are stopped before the language selection screen opens, so no playback or
		// sync keeps running after logout.
		context.stopService(MusicPlayerServiceImpl::class)
		context.stopService(SyncServiceImpl::class)
		context.launchActivity(
				LanguageSelectionActivity::class,
				false
		) {
			// With SINGLE_TOP plus CLEAR_TOP, an existing LanguageSelectionActivity instance is
			// reused and every activity above it is finished.
			flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
		}

		(context as Activity).resetStackHistory()
	}

	override fun showPlaysRemaining(playsRemaining: Int, playsTotal: Int) {
		tvPlaysRemaining.text = context.getString(
				R.string.plays_remaining_label,
				playsRemaining,
				playsTotal
		)
	}

	// Whole years between the subscription's start and end dates
	private fun computeSubscriptionYears(
			premiumSubscription: Subscription
	): Int {
		// A start of 15-06-2020 and an end of 10-06-2025 give a yearDiff of 5. The months match
		// and day 15 is after day 10, so the result is 4.
		val startDate = Calendar.getInstance()
		val endDate = Calendar.getInstance()

		startDate.time = premiumSubscription.startDate
		endDate.time = premiumSubscription.endDate
		val yearDiff = endDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR)
		// Here && binds tighter than ||, so the day comparison only counts when the two months are
		// equal.
		return if (startDate.get(Calendar.MONTH) > endDate.get(Calendar.MONTH) || startDate.get(
						Calendar.MONTH
				) == endDate.get(Calendar.MONTH) && startDate.get(Calendar.DAY_OF_MONTH) > endDate.get(
						Calendar.DAY_OF_MONTH
				)
		)
			yearDiff - 1
		else
			yearDiff
	}

	override fun showUser(user: User) {
		// Update the free subscription layout
		llFreeSubscription.showIf(user.premiumSubscription == null)

		// Update the social enterprise layout
		llSocialEnterprise.showIf(user.premiumSubscription != null)

		// Update the premium subscription layout
		llPremiumSubscription.showIf(
				user.premiumSubscription != null
		) {
			val localDataFormatter = SimpleDateFormat(
					"dd-MM-yyyy",
					Locale.ENGLISH
			)

			user.premiumSubscription?.let {
				tvSubscriptionStart.text = localDataFormatter.format(
						it.startDate
				)
			}

			// Update the Ending Layout
			llSubscriptionEnd.showIf(
					computeSubscriptionYears(user.premiumSubscription!!) <= 5
			) {
				user.premiumSubscription?.let {
					tvSubscriptionEnd.text = localDataFormatter.format(
							it.endDate
					)
				}
			}
		}

		// A null email becomes an empty string, which isBlank treats as absent.
		val userEmail = user.primaryEmail ?: ""
		// Update the email layout
		llEmailContainer.showIf(
				!(
						userEmail.isBlank()
								|| userEmail.startsWith("fb") && userEmail.endsWith(
								"@musicapp.example"
						)
								|| userEmail.startsWith("accountkit") && userEmail.endsWith(
								"@musicapp.example"
						)
						)
		)

		// The first candidate that is non-blank and does not contain "null" is used. Concatenating
		// a null firstName yields "null Smith", which this check rejects. If every candidate
		// fails, find returns null and the name text is cleared.
		tvName.text = arrayOf<String?>(
				user.displayName,
				user.firstName + " " + user.lastName,
				user.firstName,
				user.lastName,
				user.username
		).find { name -> !name.isNullOrBlank() && !name.contains("null") }

		tvEmail.text = user.primaryEmail
		tvSocialEnterprise.text = user.circle
	}

	// The Boolean result of cookie removal is received and discarded.
	private class ClearCookiesCallback : ValueCallback<Boolean> {
		override fun onReceiveValue(result: Boolean?) {
		}
	}
}
