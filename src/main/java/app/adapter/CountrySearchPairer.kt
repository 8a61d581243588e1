/*
 * An RxJava mapping function that pairs the received user's country with the search results
 * captured at construction.
 */
package app.adapter

import com.galraro.data.search.model.SearchResults
import com.galraro.data.user.model.User
import io.reactivex.rxjava3.functions.Function

class CountrySearchPairer(private val results: SearchResults) : Function<User, Pair<String, SearchResults>> {

    override fun apply(user: User): Pair<String, SearchResults> {
        return Pair(user.country, results)
    }
}
