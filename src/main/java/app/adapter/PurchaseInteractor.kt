/*
 * Implements PurchaseRepository by resolving the current user's id for this device, then asking
 * the packages repository for a purchase cost, with or without an otp.
 */
package app.adapter

import app.billing.api.PurchaseRepository
import app.data.repository.DeviceRepository
import app.data.repository.PackagesRepository
import app.data.repository.UserRepository
import com.galraro.common.util.getDeviceIdByUniqueId
import com.galraro.data.packages.model.response.PurchaseCost
import io.reactivex.rxjava3.core.Single

class PurchaseInteractor(
    private val userRepository: UserRepository,
    val deviceRepository: DeviceRepository,
    val packageRepository: PackagesRepository
) : PurchaseRepository {

    override fun fetchPurchaseCost(
        key: String,
        id: Int,
        googlePayment: Boolean,
        otp: String
    ): Single<PurchaseCost> {
        return userRepository.getCurrentUser().flatMap { user ->
            val deviceId = getDeviceIdByUniqueId(user.devices, deviceRepository.getDeviceId())!!
            packageRepository.purchaseCost(key, id, deviceId, googlePayment, otp)
        }
    }

    override fun validatePurchase(key: String, id: Int, googlePayment: Boolean): Single<Any> {
        return userRepository.getCurrentUser().flatMap { user ->
            val deviceId = getDeviceIdByUniqueId(user.devices, deviceRepository.getDeviceId())!!
            // This is the same request as fetchPurchaseCost, but without the otp argument.
            packageRepository.purchaseCost(key, id, deviceId, googlePayment)
        }
    }


}
