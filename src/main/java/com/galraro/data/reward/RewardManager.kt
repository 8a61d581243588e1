/*
 * Wraps a Retrofit interface on the services API for the reward inbox. Paged and count responses
 * are reduced to their results or wrapped value before they reach the caller. Status arguments are
 * sent as the names Gson maps them to, found by reflection on each enum constant's SerializedName.
 * The query values therefore match the JSON the backend returns for RewardMessage.status.
 */
package com.galraro.data.reward

import android.content.Context
import app.data.repository.RewardService
import com.galraro.data.reward.model.RewardMessage
import com.galraro.data.util.PagedResults
import com.galraro.data.util.WrappedValue
import io.reactivex.rxjava3.core.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The user's reward inbox on the services API: messages by page, counts by status, one message,
 * and moving a message from one status to another.
 */
class RewardManager(
    private val context: Context,
    servicesRetrofit: Retrofit
) : RewardService {

    private val rewardApi = servicesRetrofit.create(RewardApi::class.java)

    /**
     * page and pageSize are passed unchanged as the offset and count query values.
     */
    override fun getRewardMessages(page: Int, pageSize: Int): Single<List<RewardMessage>> =
        rewardApi.getMessages(page, pageSize).map { it.results }

    /**
     * Example: UNREAD with activeCount true sends status=Unread&active=true and emits the wrapped
     * number.
     */
    override fun getRewardCount(status: RewardMessage.Status, activeCount: Boolean): Single<Int> =
        rewardApi.getCount(statusName(status), activeCount).map { it.value }

    override fun get(messageId: Int): Single<RewardMessage> = rewardApi.getMessage(messageId)

    /**
     * Example: READ to REDEEMED sends from=Read&to=Redeemed; the response body is passed through
     * untyped.
     */
    override fun updateRewardStatus(rewardId: Int, statusFrom: RewardMessage.Status, statusTo: RewardMessage.Status): Single<Any> =
        rewardApi.updateStatus(rewardId, statusName(statusFrom), statusName(statusTo))

    /** The name the backend uses, as in the JSON of RewardMessage. */
    private fun statusName(status: RewardMessage.Status): String =
        RewardMessage.Status::class.java.getField(status.name).getAnnotation(com.google.gson.annotations.SerializedName::class.java)?.value ?: status.name

    /**
     * Paths resolve against the services Retrofit's base URL given to the constructor.
     */
    private interface RewardApi {
        @GET("users/me/rewards")
        fun getMessages(@Query("offset") offset: Int, @Query("count") count: Int): Single<PagedResults<RewardMessage>>

        @GET("users/me/rewards/count")
        fun getCount(@Query("status") status: String, @Query("active") active: Boolean): Single<WrappedValue<Int>>

        @GET("users/me/rewards/{id}")
        fun getMessage(@Path("id") id: Int): Single<RewardMessage>

        @PUT("users/me/rewards/{id}/status")
        fun updateStatus(@Path("id") id: Int, @Query("from") from: String, @Query("to") to: String): Single<Any>
    }
}
