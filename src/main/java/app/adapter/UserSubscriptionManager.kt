/*
 * Handles subscription state with UserRepository, AuthRepository and FavouriteStore. After a
 * purchase or a positive subscription check, the token for this device, the current user and the
 * settings are refreshed in that order. When that refresh succeeds, the session is cleared.
 * Favourite entries written during a purchase, and the ones a check reads, are cleared once their
 * step has succeeded.
 */
package app.adapter

import app.billing.api.SubscriptionFacade
import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.FavouriteStore
import app.data.repository.UserRepository
import com.galraro.data.user.model.Settings
import com.galraro.data.user.model.User
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

class UserSubscriptionManager(private val userRepository: UserRepository,private val deviceRepository: DeviceRepository,
                              private val authenticationTokenRepository: AuthRepository,
                              private val subscriptionRepository: FavouriteStore): SubscriptionFacade{

    /**
     * Logs the user out first, then clears the stored token.
     */
    override fun reset(){

        userRepository.logout()
        authenticationTokenRepository.clearToken()
    }
    /**
     * Stores the product code against the user's id and adds it as a favourite, then runs the
     * refresh. The session and the favourites are cleared only if every step succeeds; any failure
     * skips the clearing. The success value is a placeholder object.
     */
    override fun purchase(productCode: String): Single<Any> {
      return  userRepository.getCurrentUser().doOnSuccess(Consumer <User>{

            user->
            subscriptionRepository.setFavouriteNote(user.userId,productCode)
        }).flatMap {

            subscriptionRepository.addFavourite(productCode)
        }.flatMap {

            authenticationTokenRepository.getTokenWithStatus(deviceRepository.getDeviceId(),true)
        }.flatMap {

            userRepository.getCurrentUser(true)
        }.flatMap {

            userRepository.fetchSettings()
        }.doOnSuccess(Consumer<Settings> {
            authenticationTokenRepository.clearSession()
            subscriptionRepository.clearFavourites()
        }).map(EmptyObjectMapper)
    }

    override fun setTrialActive(active:Boolean){

        userRepository.setPushEnabled(active)
    }

    /**
     * The favourites are cleared once the lookup succeeds, whatever its result. True triggers the
     * refresh and then emits true. False emits false straight away, without refreshing.
     */
    override fun checkSubscription(): Single<Boolean> {
        return userRepository.getCurrentUser().flatMap {
            user->
           subscriptionRepository.isFavourited(user.userId)
        }.doOnSuccess(Consumer<Boolean>{

            subscriptionRepository.clearFavourites()

        }).flatMap {

            b->
            if(b){
               authenticationTokenRepository.getTokenWithStatus(deviceRepository.getDeviceId(),true)
                        .flatMap { userRepository.getCurrentUser(true) }
                        .flatMap { userRepository.fetchSettings() }
                        .doOnSuccess(Consumer<Settings> { authenticationTokenRepository.clearSession() })
                        .map(ConstantTrueMapper)
            }else{
              Single.just(false)
            }
        }
    }

    override fun checkTrialEligible(): Single<Boolean> {
        // Emits the user's `hadTrial` flag unchanged.
        return userRepository.getCurrentUser().map(HadTrialMapper)
    }



    private object HadTrialMapper: Function<User, Boolean> {
        override fun apply(t: User): Boolean {

            return t.hadTrial
        }
    }


    /**
     * Drops the settings value, so `purchase` emits a new empty object.
     */
    private object EmptyObjectMapper: Function<Settings, Any> {
        override fun apply(t: Settings): Any {

            return Any()
        }
    }
    private object ConstantTrueMapper: Function<Settings, Boolean> {
        override fun apply(t: Settings): Boolean {

            return true
        }
    }

}
