package app.adapter

import app.data.repository.UserRepository
import app.account.facade.DeedoWebViewFacade
import com.galraro.data.user.model.LoginType
import io.reactivex.rxjava3.core.Single

class DeedoIdSource(private val userRepository: UserRepository): DeedoWebViewFacade {
    override fun getStatusCode(): Single<Int> {
        return userRepository.getCurrentUser()
            .map {
                // Fails when no DEEDO login exists (type compared ignoring case) or its value is
                // not an integer.
                it.logins.find{
                    login -> login.type.equals(LoginType.DEEDO.value, true)}?.value?.toIntOrNull()!!
            }
    }
}
