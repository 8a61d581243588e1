/*
 * Stores a list of search results; when applied to a user it returns a pair of that user's country
 * and the stored list.
 */
package app.adapter

import com.galraro.data.search.model.SearchResult
import com.galraro.data.user.model.User
import io.reactivex.rxjava3.functions.Function

internal class SearchLiveChannelsResultMapper(private val results: List<SearchResult>) : Function<User, Pair<String, List<SearchResult>>> {
    override fun apply(user: User): Pair<String, List<SearchResult>> {
        return Pair(user.country, results)
    }
}
