/*
 * Loads tags for a name string and saves the tags the user selects, then routes onward. Each
 * request lives in a nullable Single field. onResume subscribes to it, onPause disposes the
 * subscription, and the field is cleared when the request completes or fails. Loading indicators
 * are raised through doOnSubscribe, so they are tied to subscription, which happens in onResume,
 * onRetry or onTagsSelected, and not to building the Single.
 */
package app.onboarding.inject

import android.os.Bundle
import app.base.BasePresenter
import onboarding.facade.TagFacade
import com.galraro.common.Analytics
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeTuned
import com.galraro.data.tag.model.Tag
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class TagSelectionPresenter(
    private val facade: TagFacade,
    private val analytics: Analytics
) : BasePresenter {

    private lateinit var view: TagSelectionView

    private lateinit var router: TagSelectionRouter

    private var tagsSingle: Single<List<Tag>>? = null
    private var tagsDisposable: Disposable? = null

    private var updateSingle: Single<Any>? = null
    private var updateDisposable: Disposable? = null

    private var tagNames = ""

    override fun onCreate(bundle: Bundle?) {
        // tagNames is read here, so the value given to attach applies only if attach ran before
        // onCreate.
        tagsSingle = loadTags(tagNames)
        analytics.trackScreen()
    }

    private fun loadTags(tagNames: String): Single<List<Tag>> =
        facade.getTags(tagNames)
            .doOnSubscribe { view.showTagsLoading() }
            .cacheOnMainThread()

    private fun subscribeToTags() =
        tagsSingle?.subscribeTuned({
            tagsSingle = null
            view.showTags(it)
        }, {
            tagsSingle = null
            view.showTagsError()
        })

    private fun updateUserTags(tags: List<String>) =
        facade.updateUserTags(tags)
            .doOnSubscribe { view.showContinueLoading() }
            .cacheOnMainThread()

    private fun subscribeToUpdate() =
        updateSingle?.subscribeTuned({
            updateSingle = null
            router.navigateNext()
        }, {
            updateSingle = null
            view.showUpdateError()
        })

    fun attach(view: TagSelectionView, router: TagSelectionRouter, tagNames: String) {
        this.view = view
        this.router = router
        this.tagNames = tagNames
    }

    fun onTagsSelected(selectedTags: List<Tag>) {
        // An empty selection sends no update and leaves through navigateBack.
        if (selectedTags.isEmpty()) {
            navigateBack()
        } else if (updateSingle == null) {
            // Only tag names are sent, so two selected Tag objects become a list of their two name
            // strings.
            updateSingle = updateUserTags(selectedTags.map { it.name })
            updateDisposable = subscribeToUpdate()
        }
    }

    fun onRetry() {
        // Any live subscription is dropped before tagsSingle is replaced, so the earlier load no
        // longer reaches the view.
        tagsDisposable?.dispose()
        tagsSingle = loadTags(tagNames)
        tagsDisposable = subscribeToTags()
    }

    fun navigateBack() = router.navigateNext()

    override fun onPause() {
        tagsDisposable?.dispose()
        updateDisposable?.dispose()
    }

    override fun onResume() {
        tagsDisposable = subscribeToTags()
        updateDisposable = subscribeToUpdate()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    interface TagSelectionView {
        fun showTags(tags: List<Tag>)
        fun showTagsLoading()
        fun showTagsError()
        fun showUpdateError()
        fun showContinueLoading()
    }

    interface TagSelectionRouter {
        fun navigateNext()
    }
}
