package onboarding.facade

import com.galraro.data.user.model.ContentLanguage
import com.galraro.data.user.model.Gender
import com.galraro.data.user.model.User
import io.reactivex.rxjava3.core.Single as x

interface UserFacade {
    /**
     * Every argument may be null. Age arrives as text; OnboardingPresenter passes its Int through
     * toString.
     */
    fun registerUser(
        gender: Gender?,
        age: String?,
        tags: List<String>?,
        contentLanguages: List<ContentLanguage>?
    ): x<User>

    fun getContentLanguages(): x<List<ContentLanguage>>

}
