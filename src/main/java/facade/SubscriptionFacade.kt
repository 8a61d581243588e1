package facade

import com.galraro.data.util.LocalisedString
import i.a.b.b.x

interface SubscriptionFacade {
    fun getSubscriptions(): x<List<SubscriptionGroup>>

}

/**
 * A pair of localised string lists; order within the pair is kept as given.
 */
typealias SubscriptionGroup = Pair<List<LocalisedString>, List<LocalisedString>>
