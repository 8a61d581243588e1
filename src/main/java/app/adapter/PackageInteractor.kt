/*
 * Implements the billing PackageRepository by passing each call to the injected repositories,
 * adding lookups only where a call needs the current user. The currency and purchase calls first
 * load the current user through a Single. They then chain the dependent request with flatMap, so
 * nothing more is requested until the user arrives, and a failure there ends the chain.
 */
package app.adapter

import app.billing.api.PackageRepository
import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.PackagesRepository
import app.data.repository.TermsRepository
import app.data.repository.UserRepository
import com.galraro.application.config.AppConfig
import com.galraro.common.util.getDeviceIdByUniqueId
import com.galraro.data.packages.model.response.ConsentGateway
import com.galraro.data.packages.model.response.PackageCost
import com.galraro.data.packages.model.response.PackageSetting
import com.galraro.data.packages.model.response.PurchaseCost
import io.reactivex.rxjava3.core.Single
import retrofit2.Response

class PackageInteractor(
    val packageRepository: PackagesRepository,
    val deviceRepository: DeviceRepository,
    private val userRepository: UserRepository,
    private val authenticationTokenRepository: AuthRepository,
    val termsAndConditionsRepository: TermsRepository,
    private val config: AppConfig
) : PackageRepository {
    override fun syncPackages(): Single<Any> {
        return packageRepository.activatePackage()
    }

    override fun getCurrency(): Single<String> {
        // Reads the current user, loads the terms for that user's id, and emits the value of the
        // terms field as the result.
        return userRepository.getCurrentUser().flatMap { user ->
            termsAndConditionsRepository.loadTerms(user.userId)
        }.map { it.terms.value }
    }

    override fun isSubscribed(): Boolean {
        return deviceRepository.isPushEnabled()
    }

    override fun getPackageCosts(key: String): Single<List<PackageCost>> {
        // Sends the launcher value from AppConfig together with the key.
        return packageRepository.getAllCosts(key, config.getAppLauncher())
    }

    override fun getPackageSetting(): Single<PackageSetting> {
        return packageRepository.getSettings()
    }

    override fun purchasePackage(key: String, id: Int, googlePayment: Boolean): Single<Response<PurchaseCost>> {
        return userRepository.getCurrentUser().flatMap { user ->
            val deviceId = getDeviceIdByUniqueId(user.devices, deviceRepository.getDeviceId())!!
            packageRepository.purchaseCostWithResponseCode(key, id, deviceId, googlePayment)
        }
    }

    override fun getConsentGateway(id: Int): Single<ConsentGateway> {
        return packageRepository.getConsentGateway(id)
    }

}
