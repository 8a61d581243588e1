/*
 * Declares carousel and content page loading plus a page cache. Carousel results pair a Boolean
 * with the page list, and getCarouselByCountry2 calls getCarouselByCountry with its default
 * country id.
 */
package app.data.repository

import com.galraro.data.page.model.Content
import com.galraro.data.page.model.Page
import io.reactivex.rxjava3.core.Single

interface PageRepository {
    fun clearPageCache(name: String?)
    fun getCarouselPages(name: String, userId: Int, deviceId: Int, tzOffset: Double): Single<Pair<Boolean, List<Page>>>
    fun getContentPage(contentPageId: String): Single<Content>
    fun getCachedPages(name: String?): List<Page>?
    fun getCarouselByCountry(countryId: Int = 12): Single<Pair<Boolean, List<Page>>>

    // The name a caller uses for getCarouselByCountry.
    fun getCarouselByCountry2() = getCarouselByCountry()
}
