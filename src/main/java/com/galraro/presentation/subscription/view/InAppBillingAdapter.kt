/*
 * Shows RevenueCat packages as plan rows, with one selected at a time, and hands each tapped
 * package to the constructor's listener. A tap moves the shared selectedPosition, redraws every
 * row so the radio button and title colour follow it, then calls the listener.
 */
package com.galraro.presentation.subscription.view

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.revenuecat.purchases.Package
import com.galraro.common.util.inflate
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.item_in_app_billing_plan.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

class InAppBillingAdapter(private val onClickListener: (Package) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts at 0, so the first plan shows as checked before any tap; setItems keeps this index.
     */
    private var selectedPosition = 0
    val items: MutableList<Package> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {
        return PackageViewHolder(parent.inflate(R.layout.item_in_app_billing_plan, false), onClickListener)
    }

    fun setItems(value: List<Package>) {
        items.clear()
        items.addAll(value)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Drops a trailing parenthesised suffix from the product title
        val regex = Regex("(?> \\(.+?\\))$")
        // For example "Monthly (Music App)" becomes "Monthly"; only the last bracketed group
        // preceded by a space is removed, so "A (x) (y)" becomes "A (x)".
        holder.itemView.tvTitle.text = regex.replace(
            items[position].product.title,
            ""
        )
        holder.itemView.tvDescription.text = items[position].product.description
        holder.itemView.tvPrice.text = items[position].product.price

        // Both branches set all three attributes because a recycled holder keeps the previous
        // row's checked state, tint and colour.
        if (position == selectedPosition) {
            holder.itemView.rbSelected.isChecked = true
            holder.itemView.rbSelected.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(holder.itemView.context, R.color.primary))

            holder.itemView.tvTitle.textColor =
                ContextCompat.getColor(holder.itemView.context, R.color.iab_plan_title_selection)
        } else {
            holder.itemView.rbSelected.isChecked = false
            holder.itemView.rbSelected.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(holder.itemView.context, R.color.text_color_primary))

            holder.itemView.tvTitle.textColor =
                ContextCompat.getColor(holder.itemView.context, R.color.iab_plan_title)
        }
    }

    /**
     * Inner so the click handler can change the adapter's selection and read its items.
     */
    inner class PackageViewHolder(itemView: View, onClickListener: (Package) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        init {
            itemView.onClick {
                val position = adapterPosition
                if (selectedPosition != position) {
                    selectedPosition = position
                    // Rebinding every row clears the old check and draws the new one.
                    notifyDataSetChanged()
                }
                // Runs on every tap, even on the row that is already selected.
                onClickListener(items[position])
            }
        }
    }
}
