/*
 * Implements the BillingFacade purchase on top of FavouriteStore, keyed by the current user and
 * the product code. The emitted value is the result of addFavourite.
 */
package app.adapter

import app.billing.api.BillingFacade
import app.data.repository.FavouriteStore
import app.data.repository.UserRepository
import io.reactivex.rxjava3.core.Single

class SubscriptionManager(private val userRepository: UserRepository,
                          private val subscriptionRepository: FavouriteStore) : BillingFacade {

    /**
     * The order is fixed by the chain. The note is written as a side effect once the user loads,
     * addFavourite runs next, and clearFavourites runs only if addFavourite succeeds.
     */
    override fun purchase(productCode: String): Single<Any> {
        return userRepository.getCurrentUser()
                .doOnSuccess { user -> subscriptionRepository.setFavouriteNote(user.userId, productCode) }
                .flatMap { subscriptionRepository.addFavourite(productCode) }
                .doOnSuccess { subscriptionRepository.clearFavourites() }
    }
}
