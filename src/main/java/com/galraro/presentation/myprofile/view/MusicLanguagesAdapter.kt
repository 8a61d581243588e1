/*
 * Binds each ContentLanguage to a row with a label and a switch, and keeps checkedLanguages in
 * step with those switches. Assigning languages redraws the list. Each holder's switch listener
 * updates the checked set, then forwards the language, its new state and its position to the
 * constructor callback.
 */
package com.galraro.presentation.myprofile.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import com.galraro.common.util.findView
import com.galraro.common.util.inflate
import com.galraro.data.user.model.ContentLanguage
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.item_music_language.view.*

class MusicLanguagesAdapter(
    context: Context,
    private val onCheckedChangeListener: (ContentLanguage, Boolean, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Because this is a set, duplicates collapse, and membership depends on ContentLanguage
    // equality. The activity reads it on save.
    var checkedLanguages = mutableSetOf<ContentLanguage>()

    // Replaces the shown languages in place and redraws the list
    var languages = mutableListOf<ContentLanguage>()
        set(value) {
            // The caller passes a fresh copy. If value were this same list, clearing field would
            // empty it before addAll.
            field.clear()
            field.addAll(value)
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LanguageViewHolder(
            parent.inflate(R.layout.item_music_language, false),
            onCheckedChangeListener
        )
    }

    override fun getItemCount(): Int = languages.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val language = languages[position]

        holder.itemView.tvLabelLanguage.text = language.localDisplayName
        // The state comes from the set, so recycled rows are redrawn correctly. For example, if
        // the set holds the language at position 2, that row's switch shows on.
        holder.itemView.swLanguage
            .isChecked = checkedLanguages.contains(language)
    }

    // Declared inner so the switch listener can reach languages and checkedLanguages.
    inner class LanguageViewHolder(itemView: View, onCheckedChangeListener: (ContentLanguage, Boolean, Int) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        init {
            // Keeps the checked set in step with the switch, then reports the change
            itemView.findView<Switch>(R.id.swLanguage)!!.setOnCheckedChangeListener { _, isChecked ->
                val item = languages[adapterPosition]
                // adapterPosition is read when the switch changes, not when the holder is created,
                // so the language matches the row's current position.
                if (isChecked) {
                    checkedLanguages.add(item)
                } else {
                    checkedLanguages.remove(item)
                }
                onCheckedChangeListener.invoke(item, isChecked, adapterPosition)
            }
        }
    }
}
