/*
 * Maps a user to true whenever its premium subscription field is non-null.
 */
package app.adapter

import com.galraro.data.user.model.User
import io.reactivex.rxjava3.functions.Function

object PremiumSubscriptionCheck : Function<User, Boolean> {
    override fun apply(user: User): Boolean = user.premiumSubscription != null
}
