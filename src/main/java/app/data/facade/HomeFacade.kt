package app.data.facade

import com.galraro.data.page.model.Page
import com.galraro.data.station.model.Station
import io.reactivex.rxjava3.core.Single as x

interface HomeFacade {
    fun isNetworkAvailable(): Boolean
    fun getAutoPlayDelaySeconds(): Int
    /**
     * HomePresenter shows the list from the first load only when the Boolean is false; an explicit
     * refresh shows it either way.
     */
    fun loadDefaultPages(): x<Pair<Boolean, List<Page>>>
    fun loadPages(collectionName: String): x<Pair<Boolean, List<Page>>>
    fun getLocalPages(collectionName: String?): List<Page>?
    fun clearPages(collectionName: String?)
    fun loadStationState(id: Int): x<Any>
    fun loadFollowState(id: Int): x<Boolean>
    fun loadStation(id: Int): x<Station>
    fun loadCarouselPages(): x<List<Page>>
}
