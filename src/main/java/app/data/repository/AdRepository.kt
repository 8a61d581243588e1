package app.data.repository

import com.galraro.data.ad.model.Ad
import com.galraro.data.ad.model.AdSourceType
import io.reactivex.rxjava3.core.Single

/**
 * Loads one ad for a placement, source type and position, as a Single.
 */
interface AdRepository {
    fun loadAd(placement: String, type: AdSourceType, position: Int): Single<Ad>
}
