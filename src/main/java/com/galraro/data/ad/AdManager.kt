/*
 * Implements AdRepository on the services Retrofit instance. loadAd posts a TritonAdRequest to
 * ads/campaign and turns the CampaignAd reply into an Ad.
 */
package com.galraro.data.ad

import app.data.repository.AdRepository
import com.galraro.data.ad.model.Ad
import com.galraro.data.ad.model.AdSourceType
import com.galraro.data.ad.model.request.TritonAdRequest
import com.galraro.data.ad.model.response.CampaignAd
import io.reactivex.rxjava3.core.Single
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Asks the services API for the ad campaign of a placement; the ad carries its VAST document.
 */
class AdManager(servicesRetrofit: Retrofit) : AdRepository {

    private val adApi = servicesRetrofit.create(AdApi::class.java)

    /**
     * The reply holds the VAST XML beside the ad rather than in it, so the ad is copied with vast
     * set from it.
     */
    override fun loadAd(placement: String, type: AdSourceType, position: Int): Single<Ad> =
        adApi.getCampaign(TritonAdRequest(placement, type, position)).map { it.ad.copy(vast = it.xml) }

    private interface AdApi {
        @POST("ads/campaign")
        fun getCampaign(@Body request: TritonAdRequest): Single<CampaignAd>
    }
}
