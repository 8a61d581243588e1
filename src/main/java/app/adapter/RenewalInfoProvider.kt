/*
 * Builds display pairs for the current user's subscriptions. The first element is the subscription
 * name; the second is the renewal cost title for auto-renewing subscriptions, or otherwise a
 * formatted end date. First the token is refreshed for this device, then the user is reloaded,
 * then the settings are fetched. The session is cleared only when all of these succeed, and the
 * user is then mapped to the list.
 */
package app.adapter

import com.galraro.application.config.AppConfig
import com.galraro.data.user.model.Settings
import com.galraro.data.user.model.User
import com.galraro.data.util.LocalisedString
import facade.SubscriptionFacade
import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.UserRepository
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class RenewalInfoProvider(private val userRepository: UserRepository,private val deviceRepository: DeviceRepository,
                          private val authenticationTokenRepository: AuthRepository,
                          private val configuration: AppConfig):SubscriptionFacade {

    /**
     * The date goes into a default-zone Calendar, and the suffix is picked from its day of month.
     * Days 11 to 13 take "th" before the last-digit rules apply, so 12 gives "th" while 22 gives
     * "nd".
     */
    private fun formatSubscriptionDate(date:Date): String {

        val calendar = Calendar.getInstance()
        calendar.time = date
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // ordinal suffix of the day, "th" for the 11th to the 13th
        val format = when {
            11 <= day && 13 >= day -> "th"
            day % 10 == 1 -> "st"
            day % 10 == 2 -> "nd"
            day % 10 == 3 -> "rd"
            else -> "th"
        }
        // The suffix is quoted as literal text inside the pattern. For day 22 the long pattern is
        // "d'nd' MMM yyyy"; the short format leaves the suffix out.
        val pattern = if (configuration.useShortDateFormat()) { "d MMM yyyy" } else { "d'" + format + "' MMM yyyy" }
        val displayDateFormat = SimpleDateFormat(pattern, Locale.getDefault())

        return displayDateFormat.format(date)
    }

    override fun getSubscriptions(): Single<List<Pair<List<LocalisedString>, List<LocalisedString>>>> {
        return authenticationTokenRepository.getTokenWithStatus(deviceRepository.getDeviceId(),true)
                .flatMap { userRepository.getCurrentUser(true) }
                .flatMap {

                        user->
                    userRepository.fetchSettings()
                            .map(ConstantUserMapper(user))
                }
            .doOnSuccess(Consumer<User> { authenticationTokenRepository.clearSession() })
            .map {
                user->
                val list = ArrayList<Pair<List<LocalisedString>, List<LocalisedString>>>()

                for (sub in user.subscriptions) {
                    list.add(sub.name to
                            when {
                                sub.isAutoRenew -> sub.renewalCostTitle
                                else -> listOf(LocalisedString("en",formatSubscriptionDate(sub.endDate)))
                            }
                    )
                }
                list
            }
    }



    private class ConstantUserMapper(private val user: User): Function<Settings, User> {
        override fun apply(t: Settings): User {
            return user
        }
    }
}
