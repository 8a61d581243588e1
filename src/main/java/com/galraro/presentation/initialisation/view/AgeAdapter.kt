/*
 * Shows the ages 10 through 110 as a selectable list and passes the tapped age to the callback
 * given to the constructor. The selected row is tracked by its position in selectedPosition, which
 * onBindViewHolder reads to mark at most one row as selected.
 */
package com.galraro.presentation.initialisation.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galraro.common.util.inflate
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.item_age.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class AgeAdapter(private val onItemClick: (age: Int) -> Unit) : RecyclerView.Adapter<AgeAdapter.AgeViewHolder>() {
    val ages = (10..110).toList()

    /**
     * -1 means no row is selected yet.
     */
    var selectedPosition = -1

    override fun onBindViewHolder(holder: AgeViewHolder, position: Int) {
        val age = ages[position]
        with(holder.itemView) {
            textViewAge.isSelected = position == selectedPosition
            textViewAge.text = age.toString()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgeViewHolder {
        return AgeViewHolder(parent.inflate(R.layout.item_age, false), onItemClick)
    }

    override fun getItemCount(): Int = ages.size

    inner class AgeViewHolder(itemView: View, onClickListener: (age: Int) -> Unit) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.onClick {
                // Rebinding the previously selected row clears its selected state through
                // onBindViewHolder, while the tapped row is marked directly; tapping position 5
                // reports age 15.
                if (selectedPosition != -1)
                    notifyItemChanged(selectedPosition)
                selectedPosition = adapterPosition
                itemView.textViewAge.isSelected = true

                onClickListener(ages[adapterPosition])
            }
        }
    }
}
