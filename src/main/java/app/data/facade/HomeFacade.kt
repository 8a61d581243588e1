/*
 * Declares the page, station and follow-state operations used by HomePresenter.
 */
package app.data.facade

import com.galraro.data.page.model.Page
import com.galraro.data.station.model.Station
import io.reactivex.rxjava3.core.Single

interface HomeFacade {
    fun isNetworkAvailable(): Boolean
    fun getAutoPlayDelaySeconds(): Int
    /**
     * HomePresenter renders the page list unconditionally only during a refresh; otherwise it
     * renders only when the Boolean is false.
     */
    fun loadDefaultPages(): Single<Pair<Boolean, List<Page>>>
    fun loadPages(collectionName: String): Single<Pair<Boolean, List<Page>>>
    /**
     * Synchronous; HomePresenter treats null as no cached pages for that key, and a null key as
     * the default collection.
     */
    fun getLocalPages(collectionName: String?): List<Page>?
    fun clearPages(collectionName: String?)
    fun loadStationState(id: Int): Single<Any>
    fun loadFollowState(id: Int): Single<Boolean>
    fun loadStation(id: Int): Single<Station>
    fun loadCarouselPages(): Single<List<Page>>
}
