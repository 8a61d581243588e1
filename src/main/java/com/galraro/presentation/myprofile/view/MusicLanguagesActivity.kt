/*
 * Shows every content language as a switch row and lets the user save the checked ones through an
 * injected MusicLanguagesPresenter. onCreate injects the presenter, registers this activity as its
 * view and installs a MusicLanguagesAdapter. The presenter then pushes the full list and the saved
 * selection back through the view methods. Save sends the adapter's checked set to the presenter,
 * whose progress, error and success callbacks swap the button for a progress bar and back.
 */
package com.galraro.presentation.myprofile.view

import android.os.Bundle
import android.view.MenuItem
import androidx.core.app.NavUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.presenter2.MusicLanguagesPresenter
import app.lifecycle.LifecycleActivity
import app.lifecycle.PlayerLifecycle
import app.lifecycle.PresenterLifecycle
import com.galraro.application.TunedApplication
import com.galraro.common.util.showToast
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShowWith
import com.galraro.data.user.model.ContentLanguage
import com.galraro.presentation.common.DividerItemDecoration as DividerDecoration
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_music_languages.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class MusicLanguagesActivity : LifecycleActivity(), MusicLanguagesPresenter.MusicLanguagesView {

    @Inject
    lateinit var presenter: MusicLanguagesPresenter

    override fun showContentLanguages(languages: List<ContentLanguage>) {
        (recyclerViewLanguages.adapter as MusicLanguagesAdapter).languages = languages.toMutableList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_languages)
        (applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        presenter.setView(this)

        setSupportActionBar(toolbar)
        // Clicks on this Up arrow arrive as android.R.id.home in onOptionsItemSelected.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Saves whatever the switches currently have checked
        buttonSave.onClick {
            presenter.saveLanguages((recyclerViewLanguages.adapter as MusicLanguagesAdapter).checkedLanguages)
        }

        val dividerItemDecoration =
            DividerDecoration(this, DividerItemDecoration.VERTICAL)
        // The !! throws if the separator drawable cannot be loaded.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.separator)!!)
        recyclerViewLanguages.layoutManager = LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false)
        // The listener does nothing because the adapter updates its own checked set. The activity
        // reads that set only when Save is pressed.
        recyclerViewLanguages.adapter = MusicLanguagesAdapter(this) { _, _, _ -> }
        recyclerViewLanguages.addItemDecoration(dividerItemDecoration)
        recyclerViewLanguages.isNestedScrollingEnabled = false

        // These are added last, after the presenter has its view and the adapter exists. The view
        // callbacks cast the adapter and would fail on a null one.
        components.add(PlayerLifecycle(this))
        components.add(PresenterLifecycle(presenter))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Hiding the button while a save is running keeps it from being pressed again until an error
     * or success callback shows it.
     */
    override fun showSaveProgress() {
        buttonSave.viewHide()
        progressBar.viewShowWith()
    }

    override fun showSaveError() {
        buttonSave.viewShowWith()
        progressBar.viewHide()
        showToast(R.string.error_saving_music_languages)
    }

    override fun hideSaveProgress() {
        buttonSave.viewShowWith()
        progressBar.viewHide()
        // Unlike showSaveError, this path brings the button back with a success message.
        showToast(R.string.success_saving_music_languages)
    }

    /**
     * checkedLanguages has no notifying setter, unlike languages, so the redraw is requested here.
     * Copying to a new set keeps switch toggles from changing the presenter's list.
     */
    override fun showSelectedLanguages(languages: List<ContentLanguage>) {
        (recyclerViewLanguages.adapter as MusicLanguagesAdapter).checkedLanguages = languages.toMutableSet()
        (recyclerViewLanguages.adapter as MusicLanguagesAdapter).notifyDataSetChanged()
    }
}
