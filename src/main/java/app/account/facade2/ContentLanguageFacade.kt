/*
 * Declares get, load and update operations for content languages; an update takes a list of
 * language codes and returns an untyped Single.
 */
package app.account.facade2

import com.galraro.data.user.model.ContentLanguage
import io.reactivex.rxjava3.core.Single

interface ContentLanguageFacade {
    fun getContentLanguages(): Single<List<ContentLanguage>>
    fun loadContentLanguages(): Single<List<ContentLanguage>>
    fun updateContentLanguages(languageCodes: List<String>): Single<Any>
}
