/*
 * Supplies subscription groups asynchronously, where each group pairs two lists of localised
 * strings.
 */
package facade

import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single

interface SubscriptionFacade {
    fun getSubscriptions(): Single<List<SubscriptionGroup>>

}

typealias SubscriptionGroup = Pair<List<LocalisedString>, List<LocalisedString>>
