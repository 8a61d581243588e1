package app.explore.facade

import com.galraro.data.page.model.Content
import io.reactivex.rxjava3.core.Single

/**
 * Loads one content page (its shelves) by its key, for the current user (implemented by
 * app.adapter.ContentGateway, used by app.adapter.ExploreDataSource).
 */
interface ContentSource {
    fun loadContent(key: String): Single<Content>
}
