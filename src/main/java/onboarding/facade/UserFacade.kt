/*
 * Declares user registration, with age passed as text, and content language lookup.
 * OnboardingPresenter subscribes to both Singles.
 */
package onboarding.facade

import com.galraro.data.user.model.ContentLanguage
import com.galraro.data.user.model.Gender
import com.galraro.data.user.model.User
import io.reactivex.rxjava3.core.Single

interface UserFacade {
    fun registerUser(
        gender: Gender?,
        age: String?,
        tags: List<String>?,
        contentLanguages: List<ContentLanguage>?
    ): Single<User>

    fun getContentLanguages(): Single<List<ContentLanguage>>

}
