/*
 * Supplies home-screen data by delegating to user, device, station, page, tag and local-store
 * repositories, mostly as RxJava Singles. The carousel pipeline runs in a fixed order. It takes
 * the first station of each user tag. It looks up the most recently played station in product
 * history. It tops the list up with favourites to at most four. It puts the last-played station in
 * front, and the result is converted to pages.
 */
package app.adapter

import com.galraro.common.util.DeviceIdUtils
import com.galraro.data.page.model.Page
import com.galraro.data.realm.model.ProductType
import com.galraro.data.station.model.Station
import app.data.repository.DeviceRepository
import app.data.repository.LocalDataStore
import app.data.repository.PageRepository
import app.data.repository.PlayerControls
import app.data.repository.StationService
import app.data.repository.TagSource
import app.data.repository.UserRepository
import app.data.facade.HomeFacade
import io.reactivex.rxjava3.core.Single
import java.util.GregorianCalendar
import java.util.NoSuchElementException
import java.util.concurrent.TimeUnit

class HomeFacadeImpl(
  private val userRepository: UserRepository,
  val deviceRepository: DeviceRepository,
  val stationRepository: StationService,
  private val settingRepository: PlayerControls,
  val pageRepository: PageRepository,
  val tagRepository: TagSource,
  val realmRepository: LocalDataStore
) : HomeFacade {

  // Result of one tag lookup; a failed lookup keeps its error instead of failing the whole zip.
  private data class ZipStatus(val data: Station?, val exception: Throwable?)

  override fun clearPages(key: String?) = pageRepository.clearPageCache(key)

  /**
   * Falls back to 0 when no settings are loaded.
   */
  override fun getAutoPlayDelaySeconds(): Int = userRepository.settings?.carouselInterval ?: 0

  override fun loadPages(key: String): Single<Pair<Boolean, List<Page>>> {
    return this.userRepository.getCurrentUser()
        .flatMap { user ->
          val deviceId = this.deviceRepository.getDeviceId()
          // Throws if none of the user's devices matches this device id; thrown inside flatMap,
          // that becomes the Single's error.
          val id = DeviceIdUtils.getDeviceIdByUniqueId(user.devices, deviceId)!!
          // Converts the raw, DST-free zone offset from milliseconds to whole hours; for example,
          // 19800000 ms truncates to 5, sent as 5.0.
          this.pageRepository.getCarouselPages(key, user.userId, id,
              TimeUnit.HOURS.convert(GregorianCalendar().timeZone.rawOffset.toLong(), TimeUnit.MILLISECONDS).toDouble())
        }
  }

  override fun getLocalPages(key: String?): List<Page>? = pageRepository.getCachedPages(key)

  override fun loadStation(stationId: Int): Single<Station> = stationRepository.get(stationId)

  override fun isNetworkAvailable(): Boolean = settingRepository.isMuted()

  override fun loadFollowState(stationId: Int): Single<Boolean> = stationRepository.isStationSaved(stationId)

  override fun loadStationState(stationId: Int): Single<Any> =
      loadFollowState(stationId).flatMap { isFavourited ->
        if (isFavourited) {
          // A saved station is downloaded for local use, while an unsaved one has its local copy
          // cleared.
          stationRepository.downloadStation(stationId)
        } else {
          stationRepository.clearStation(stationId)
        }
      }

  // Up to four stations: the first station of each user tag, topped up with favourites,
  // with the last played station (if any) put in front.
  override fun loadCarouselPages(): Single<List<Page>> =
      userRepository.getTags().onErrorReturn { emptyList() }
          .flatMap {
            // With no tags, the zip is skipped and an empty list is passed on.
            if (it.isEmpty())
              Single.just(mutableListOf<Station>())
            else Single.zip(it.map {
              // An empty result makes stations[0] throw, and onErrorReturn turns that into a
              // failed ZipStatus so the other tags still count.
              tagRepository.getStationsByTag(it.name, 1, 1).map { stations -> ZipStatus(stations[0], null) }
                  .onErrorReturn { error: Throwable -> ZipStatus(null, error) }
            }, {
              // The zipper receives an untyped array, so each entry is cast back before failed
              // lookups are dropped.
              it.map { z -> z as ZipStatus }.filter { z -> z.exception == null && z.data != null }.map { s -> s.data!! }.toMutableList()
            })
          }.flatMap { stations: MutableList<Station> ->
            realmRepository.getProductHistory()
                .map { it.filter { it.productType == ProductType.STATION.value }.maxByOrNull { it.lastPlayedDate } ?: throw NoSuchElementException("no last played station") }
                .map { Pair(it.productId, stations) }
                .onErrorReturn { Pair(-1, stations) }
          }.flatMap { pair ->
            val id = pair.first
            // id is the newest STATION product in history, or -1 when history fails or holds none.
            // The tag list is mutated in place so that this station is not duplicated when it is
            // prepended.
            val stations = pair.second.apply { removeAll { it.id == id } }
            if (pair.second.size < 4) {
              stationRepository.favouriteStations
                  .map {
                    // Favourites already in the list, or equal to the last-played station, are
                    // removed before appending.
                    it.toMutableList()
                        .apply { removeAll { s -> stations.map { it.id }.contains(s.id) || s.id == id } }
                        .let {
                          stations.addAll(it)
                          if (stations.size <= 4) {
                            Pair(id, stations)
                          } else {
                            // The list is capped with a subList view of the first four entries.
                            Pair(id, stations.subList(0, 4))
                          }
                        }
                  }
            } else Single.just(Pair(id, stations.subList(0, 4)))
          }.flatMap { pair ->
            val stationId = pair.first
            val stations = pair.second
            // -1 means no last-played station, so the list is returned unchanged.
            if (stationId == -1) {
              Single.just(stations)
            } else {
              // If this lookup fails, the whole carousel Single fails.
              realmRepository.getStation(pair.first).map {
                // Prepending after the cap means the result can hold five stations: four tag
                // stations plus the last played one.
                stations.add(0, it)
                stations
              }
            }
          }.map { it.map { Page.createFromStation(it) } }

  /**
   * Delegates directly to the page repository's country-based carousel.
   */
  override fun loadDefaultPages(): Single<Pair<Boolean, List<Page>>> = pageRepository.getCarouselByCountry2()
}
