/*
 * Bottom-sheet dialog that lets the user check tags in expandable groups, one group per tag type,
 * starting with selectedTags checked. The apply button calls presenter.reload() and does not
 * report the selection itself; showContent hands the adapter's checked tags to onApply and closes
 * the dialog. When the dialog is dismissed, its saved state goes to onStateSaved.
 * onRestoreInstanceState can bring that state back later. The list height is animated as groups
 * open or close.
 */
package com.galraro.presentation.uniqueproductlist.view

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.bottomsheet.view.ExpandableBottomSheetDialog
import app.page.factory.ReloadPresenter

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.thoughtbot.expandablecheckrecyclerview.models.MultiCheckExpandableGroup
import com.galraro.application.TunedApplication
import com.galraro.common.util.animateHeight
import com.galraro.common.util.getWindowHeight
import com.galraro.common.util.sortedByLocale
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.data.tag.model.Tag
import com.galraro.data.tag.model.TagType

import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.dialog_bottom_sheet_filter_tags.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class BottomSheetFilterTags(
        context: Context,
        allTags: Map<TagType, List<Tag>?>,
        private val selectedTags: List<Tag>,
        val onStateSaved: ((Bundle) -> Unit)?,
        private val onApply: ((List<Tag>) -> Unit)?
) : ExpandableBottomSheetDialog(context), ReloadPresenter.ReloadView, ReloadPresenter.ReloadRouter {

    @Inject
    lateinit var presenter: ReloadPresenter

    private val tagsByType = allTags

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.dialog_bottom_sheet_filter_tags)
        (context.applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        presenter.attach(this, this)
        initBottomSheet(null)
        btnApplyFilter.onClick {
            presenter.reload()
        }
        val groups = mutableListOf<MultiCheckExpandableGroup>()
        // Group title comes from the type's string resource, or the enum name if it has none. Tags
        // are sorted by localized display name, falling back to the raw tag name.
        tagsByType.keys.forEach { type ->
            val title = type.typeNameResId?.let { context.getString(it) } ?: type.name
            val list = tagsByType[type]
                ?.sortedByLocale(context) { it.displayName.valueForSystemLanguage(context) ?: it.name }
            groups.add(MultiCheckExpandableGroup(title, list))
        }
        rvFilters.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvFilters.adapter = FilterAdapter(groups) { expanded, delta, onGrow ->
            val finalHeight = if (expanded) minOf(rvFilters.height + delta, context.getWindowHeight()) else rvFilters.height - delta
            rvFilters.animateHeight(300, endHeight = finalHeight) {
                // Once the animation ends, height goes back to wrap content so later content
                // changes resize the list.
                rvFilters.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                onGrow?.invoke()
            }
        }
        rvFilters.isNestedScrollingEnabled = false
        (rvFilters.adapter as FilterAdapter).setSelectedItems(selectedTags)
        setOnDismissListener { onStateSaved?.invoke(onSaveInstanceState()) }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        (rvFilters.adapter as FilterAdapter).run {
            onRestoreState(savedInstanceState)
            setSelectedItems(selectedTags)
        }
        // Forces the sheet fully open after a restore.
        findViewById<FrameLayout>(R.id.design_bottom_sheet)?.run { BottomSheetBehavior.from(this).state = BottomSheetBehavior.STATE_EXPANDED }
    }

    override fun onSaveInstanceState(): Bundle = super.onSaveInstanceState().apply {
        (rvFilters.adapter as FilterAdapter).onSaveState(this)
    }

    override fun showContent() {
        // A null adapter yields an empty list rather than skipping onApply.
        onApply?.invoke((rvFilters.adapter as FilterAdapter?)?.getSelectedTags() ?: emptyList())
        dismiss()
    }
}
