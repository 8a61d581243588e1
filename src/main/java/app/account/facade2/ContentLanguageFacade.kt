package app.account.facade2

import com.galraro.data.user.model.ContentLanguage
import io.reactivex.rxjava3.core.Single as x

interface ContentLanguageFacade {
    fun getContentLanguages(): x<List<ContentLanguage>>
    fun loadContentLanguages(): x<List<ContentLanguage>>
    /**
     * This takes plain language codes, not ContentLanguage objects.
     */
    fun updateContentLanguages(languageCodes: List<String>): x<Any>
}
