/*
 * Shows a vertical list of artist profiles for a tag selection, serving as both the view and the
 * router of ArtistTagsPresenter. onCreate injects dependencies, attaches the presenter and wires
 * the list adapter's taps and load-more requests back to it. The presenter then drives the screen
 * through showLoading, showArtists, showEmpty and showError, each of which leaves exactly one of
 * four views visible. The toolbar's settings item asks the presenter for the tag filter sheet, and
 * tags applied in the sheet go back through applyTagFilter.
 */
package com.galraro.presentation.uniqueproductlist.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.common.image.ImageManager
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import app.page.factory.ArtistTagsPresenter
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.hide
import com.galraro.common.util.launchActivity
import com.galraro.common.util.putExtras
import com.galraro.common.util.show
import com.galraro.data.artist.model.Artist
import com.galraro.data.artist.model.response.ArtistProfile
import com.galraro.data.tag.model.Tag
import com.galraro.data.tag.model.TagType
import com.galraro.presentation.artist.view.ArtistActivity
import com.galraro.presentation.artist.view.HPArtistActivity
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_artist_by_set_tag.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class ArtistBySetTagActivity : LifecycleActivity(),
    ArtistTagsPresenter.ArtistTagsView,
    ArtistTagsPresenter.ArtistTagsRouter {

    @Inject
    lateinit var presenter: ArtistTagsPresenter

    @Inject
    lateinit var imageManager: ImageManager

    @Inject
    lateinit var config: AppConfig

    // Last state of the tag filter sheet, restored when the sheet is shown again
    private var savedState: Bundle? = null

    override fun showEmpty() {
        progressBar.hide()
        rvArtists.hide()
        llArtistsEmpty.show()
        layoutLoadingError.hide()
    }

    /**
     * The cast relies on onCreate having installed an ArtistBySetTagAdapter, and toMutableList
     * hands the adapter its own copy of the presenter's list.
     */
    override fun showArtists(artists: List<ArtistProfile>, expanded: Boolean) {
        progressBar.hide()
        rvArtists.show()
        llArtistsEmpty.hide()
        layoutLoadingError.hide()
        (rvArtists.adapter as ArtistBySetTagAdapter).apply {
            this.expanded = expanded
            profiles = artists.toMutableList() }

    }

    override fun showLoading() {
        progressBar.show()
        rvArtists.hide()
        llArtistsEmpty.hide()
        layoutLoadingError.hide()
    }

    override fun showError() {
        progressBar.hide()
        rvArtists.hide()
        llArtistsEmpty.hide()
        layoutLoadingError.show()
    }

    override fun openArtist(artist: Artist) {
        // The config flag picks which artist screen opens, and the artist is passed under the
        // "artist" extra key.
        val activityClass =
            if (config.useHpLayout()) HPArtistActivity::class else ArtistActivity::class
        launchActivity(activityClass) {
            putExtras("artist" to artist)
        }
    }

    /**
     * A new sheet is built on every call, and onStateSaved keeps its latest state in savedState so
     * that state can be reapplied after show() the next time the filter opens.
     */
    override fun showTagFilter(selectedTags: MutableList<Tag>, filterTags: Map<TagType, List<Tag>?>) {
        BottomSheetFilterTags(
            context = this,
            allTags = filterTags,
            selectedTags = selectedTags,
            onStateSaved = { savedState = it },
            onApply = { presenter.applyTagFilter(it) }
        ).apply {
            show()
            savedState?.let { onRestoreInstanceState(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_artist_by_set_tag)
        (applicationContext as TunedApplication).component().inject(this)
        presenter.attach(this, this)
        setSupportActionBar(tb_artist)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        rvArtists.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The first callback forwards a tapped profile to the presenter, and the second asks it
        // for the next page.
        rvArtists.adapter = ArtistBySetTagAdapter(
            imageManager,
            { presenter.openArtistProfile(it) },
            { presenter.loadMore() }
        )
        rvArtists.isNestedScrollingEnabled = false
        retryButton.onClick { presenter.refresh() }
        // The presenter and the player are handed to the base activity's components list.
        components.add(PresenterLifecycle(presenter))
        components.add(PlayerLifecycle(this))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_settings, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The settings item does not open the sheet directly; the presenter calls
            // showTagFilter back with the current and available tags.
            R.id.action_settings -> presenter.showFilter()
            android.R.id.home -> ActivityCompat.finishAfterTransition(this)
        }
        // The super result is returned for every item, including the two handled ones.
        return super.onOptionsItemSelected(item)
    }
}
