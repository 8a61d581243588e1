/*
 * Shows the available content languages and the saved selection on the attached view, and saves a
 * new selection through the facade. A pending save is held in subscription until it succeeds or
 * fails. onPause drops its observer and onResume subscribes to the same Single again, so progress
 * and outcome still reach the view.
 */
package app.account.presenter2

import android.os.Bundle
import app.account.facade2.ContentLanguageFacade
import app.base.BasePresenter
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.user.model.ContentLanguage
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

class MusicLanguagesPresenter(
        private val musicLanguagesFacade: ContentLanguageFacade
) : BasePresenter {

    /**
     * Set by setView, which must run before onCreate's results or a save callback use the view,
     * otherwise the lateinit access throws.
     */
    private lateinit var view: MusicLanguagesView
    private var subscription: Single<Any>? = null
    private var disposable: Disposable? = null

    interface MusicLanguagesView {
        fun showContentLanguages(languages: List<ContentLanguage>)
        fun showSelectedLanguages(languages: List<ContentLanguage>)
        fun showSaveProgress()
        fun showSaveError()
        fun hideSaveProgress()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both loads are switched to the main thread before they touch the view. Their error
        // handlers are empty, so a failed load leaves that list unshown.
        subscribeTuned(musicLanguagesFacade.getContentLanguages().observeOn(AndroidSchedulers.mainThread()),
                {
                    view.showContentLanguages(it)
                },
                {
                })
        subscribeTuned(musicLanguagesFacade.loadContentLanguages().observeOn(AndroidSchedulers.mainThread()),
                {
                    view.showSelectedLanguages(it)
                },
                {
                })

    }

    fun saveLanguages(languages: Set<ContentLanguage>) {
        // A non-null subscription means a save is still pending, so a second call while it runs is
        // ignored.
        if (subscription == null) {
            subscription = musicLanguagesFacade.updateContentLanguages(languages.map { it.code }).cacheOnMainThread()
            disposable = subscribeToSave()
        }
    }

    private fun subscribeToSave(): Disposable? {
        // Returns null when no save is pending. doOnSubscribe shows progress again on every
        // resubscription after a resume.
        return subscription?.run {
            subscribeTuned(
                    this.doOnSubscribe { view.showSaveProgress() },
                    {
                        // Clearing the pending save on success or failure lets the next
                        // saveLanguages call start a new one and stops onResume from subscribing
                        // to a finished save.
                        subscription = null
                        view.hideSaveProgress()
                    },
                    {
                        subscription = null
                        view.showSaveError()
                    }
            )
        }
    }

    fun setView(view: MusicLanguagesView) {
        this.view = view
    }

    override fun onPause() {
        super.onPause()
        disposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        disposable = subscribeToSave()
    }
}
