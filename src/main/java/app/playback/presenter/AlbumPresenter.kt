/*
 * Drives an album screen from AlbumFacade results and AppConfig switches, tracking up to four
 * pending requests: favorite state, flag toggle, album tracks and product. Each request sits in a
 * Single field beside its Disposable. Both handlers reset the Single to null when it finishes,
 * onPause disposes only the subscriptions, and onResume subscribes again to any Single still
 * stored. The saving flag is flipped in the view before a toggle completes and is restored if the
 * toggle fails.
 */
package app.playback.presenter

import android.os.Bundle

import app.base.BasePresenter
import app.playback.facade.AlbumFacade

import com.galraro.application.config.AppConfig
import com.galraro.common.util.cacheOnMainThread
import com.galraro.common.util.subscribeSuccess
import com.galraro.common.util.subscribeTuned
import com.galraro.data.album.model.Album
import com.galraro.data.product.model.Product
import com.galraro.data.realm.model.roProduct
import com.galraro.data.track.model.Track
import com.galraro.presentation.common.LimitReachedException

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

class AlbumPresenter(

    private val facade: AlbumFacade,

    private val config: AppConfig

) : BasePresenter {

    /**
     * Non-null only until subscribeFlag's handlers run, so onResume never resubscribes to a
     * finished request; the other Single fields follow the same rule.
     */
    private var favoriteCall: Single<Boolean>? = null

    private var favoriteSubscription: Disposable? = null

    private var flagCall: Single<Any>? = null

    private var flagSubscription: Disposable? = null

    private var albumCall: Single<kotlin.Pair<Album, List<Track>>>? = null

    private var albumSubscription: Disposable? = null

    private var productCall: Single<roProduct>? = null

    private var productSubscription: Disposable? = null

    /**
     * Saved state from before the pending toggle, restored if the toggle fails.
     */
    private var savingBeforeToggle: Boolean = false

    /**
     * Saved state shown through setSaved; it is replaced by the favorite load result and flipped
     * by toggleSaved.
     */
    private var saving: Boolean = false

    /**
     * Set only by attachView; any access before that throws UninitializedPropertyAccessException,
     * including from handlers resubscribed in onResume.
     */
    private lateinit var view: View

    /**
     * Starts a product load only when none is pending, so a second call during a load is ignored
     * rather than replacing it; save is passed on as the facade's isDj.
     */
    fun loadProductIfNeeded(packId: Int, save: Boolean) {

        if (productCall == null) {

            productCall = loadProduct(packId, save)
            productSubscription = subscribeProduct()
        }
    }

    fun setAlbum(album: Album) {

        // Disposing first keeps the previous album's result from reaching showAlbum after a newer
        // album has been set.
        albumSubscription?.dispose()

        albumCall = loadAlbum(album)
        albumSubscription = subscribeAlbum()
    }

    fun attachView(view: View) {

        this.view = view
    }

    fun loadIfOnline(packId: Int, save: Boolean) {

        // Runs only when online with both favorite switches on; otherwise saving and the view keep
        // their values.
        if (!facade.isOffline() && config.isFavoritesEnabled() && config.isFavoritesSyncEnabled()) {

            favoriteSubscription?.dispose()

            favoriteCall = loadFlag(packId, save)
            favoriteSubscription = subscribeFlag()
        }
    }

    fun toggleSaved(packId: Int, save: Boolean) {

        // At most one toggle is in flight: taps while flagCall is set, or while offline, are
        // ignored, so savingBeforeToggle is never overwritten mid-request.
        if (flagCall == null && !facade.isOffline()) {

            // The pre-toggle value is kept before saving flips, so it can be restored on
            // error. Example: saving true, toggle, wasSaving true, view shows
            // false; a failure restores true and shows the flag error.
            savingBeforeToggle = saving
            flagCall = toggleFlagRemote(packId, save)
            // subscribeToggle copies savingBeforeToggle into its local wasSaving when called, so
            // the resubscription in onResume restores the same pre-toggle value.
            flagSubscription = subscribeToggle()

            // Toggled before the request completes; reverted on failure
            saving = !saving

            view.setSaved(saving)
        }
    }

    fun checkAccess() {

        if (!facade.canPlay() || !config.isPlaybackEnabled()) {

            view.hideLoader()
        }

        if (!facade.hasNetwork()) {

            view.showSyncError()
        }
    }

    /**
     * Without network the login prompt shows; with network but not saved, save success shows; with
     * both, the save runs only when product and tracks are non-null, and otherwise nothing
     * happens.
     */
    fun saveProductToDatabase(product: Product?, tracks: List<Track>?) {

        if (facade.hasNetwork()) {

            if (facade.isSaved()) {

                if (product != null && tracks != null) {

                    // This request is not kept in a field, so onPause does not dispose it and
                    // onResume does not resubscribe; refreshSaved runs on subscription and results
                    // arrive on the main thread.
                    facade.saveProductToDatabase(product, tracks)

                        .doOnSubscribe { view.refreshSaved() }
                        .observeOn(AndroidSchedulers.mainThread())

                        .subscribeTuned({

                            view.showSaved(product)

                        }, {

                            view.hideProgress()

                            if (it is LimitReachedException) {

                                view.showLimitReached()

                            } else {

                                view.showSaveError()
                            }
                        })
                }

            } else {

                facade.isAuthenticated()

                view.showSaveSuccess()
            }

        } else {

            view.showLoginPrompt()
        }
    }

    fun removeSyncedProduct(packId: Int, save: Boolean) {

        // Like the save, this call is not stored, so onPause does not dispose it; only the success
        // path updates the view.
        facade.removeSyncedProduct(packId, save)

            .observeOn(AndroidSchedulers.mainThread())

            .subscribeSuccess {

                view.hideProgress()
                view.showRemoved()
            }
    }

    override fun onCreate(savedState: Bundle?) {

        super.onCreate(savedState)
    }

    override fun onResume() {

        super.onResume()

        favoriteSubscription = subscribeFlag()
        flagSubscription = subscribeToggle()
        albumSubscription = subscribeAlbum()
        productSubscription = subscribeProduct()
    }

    override fun onPause() {

        super.onPause()

        // Only the subscriptions are disposed; the Single fields stay set, so unfinished requests
        // are picked up again in onResume.
        if (favoriteSubscription != null) {

            favoriteSubscription!!.dispose()
        }

        if (flagSubscription != null) {

            flagSubscription!!.dispose()
        }

        if (albumSubscription != null) {

            albumSubscription!!.dispose()
        }

        if (productSubscription != null) {

            productSubscription!!.dispose()
        }
    }

    private fun subscribeFlag(): Disposable? {

        // On success the remote value replaces saving; on error the call is only cleared and
        // saving keeps its value.
        return favoriteCall?.subscribeTuned({ saved ->

            favoriteCall = null

            saving = saved

            view.setSaved(saving)

        }, {

            favoriteCall = null
        })
    }

    private fun loadFlag(packId: Int, save: Boolean): Single<Boolean> {

        return facade.setProductFavorite(packId, save)

            .cacheOnMainThread()
    }

    private fun subscribeToggle(): Disposable? {

        val wasSaving = savingBeforeToggle

        return flagCall?.subscribeTuned({

            flagCall = null

            // saving already holds the flipped value, so a success matches the view: saving false,
            // toggled to true, then showFlagOn.
            if (saving) {

                view.showFlagOn()

            } else {

                view.showFlagOff()
            }

        }, {

            flagCall = null

            // Restores the value captured before the toggle flipped it.
            saving = wasSaving

            view.setSaved(saving)
            view.showFlagError()
        })
    }

    private fun subscribeProduct(): Disposable? {

        return productCall?.subscribeTuned({ product ->

            productCall = null

            // Any negative lastSyncDate hides progress, while zero and above show it: -1 hides, 0
            // shows.
            if (product.lastSyncDate < 0) {

                view.hideProgress()

            } else {

                view.showProgress()
            }

        }, {

            productCall = null

            view.hideProgress()
        })
    }

    private fun loadProduct(packId: Int, isDj: Boolean): Single<roProduct> {

        return facade.loadProduct(packId, isDj)

            .cacheOnMainThread()
    }

    private fun subscribeAlbum(): Disposable? {

        return albumCall?.subscribeTuned({ pair ->

            albumCall = null

            view.showAlbum(pair.first, pair.second)

        }, {

            albumCall = null
        })
    }

    private fun loadAlbum(album: Album): Single<kotlin.Pair<Album, List<Track>>> {

        return facade.loadAlbumTracks(album)

            .cacheOnMainThread()
    }

    private fun toggleFlagRemote(packId: Int, save: Boolean): Single<Any> {

        return facade.toggleFlag(packId, save)

            .cacheOnMainThread()
    }

    interface View {

        fun setSaved(playing: Boolean)

        fun showFlagOn()

        fun showFlagOff()

        fun showFlagError()

        fun hideLoader()

        fun hideProgress()

        fun showProgress()

        fun showAlbum(album: Album, tracks: List<Track>)

        fun showLoginPrompt()

        fun showSyncError()

        fun showLimitReached()

        fun showSaveSuccess()

        fun refreshSaved()

        fun showSaved(product: Product)

        fun showSaveError()

        fun showRemoved()
    }
}
