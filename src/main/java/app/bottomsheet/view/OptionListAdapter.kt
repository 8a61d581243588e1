/*
 * Shows a list of text options with one preselected index that is highlighted by a tick, a
 * background and a bold label. `selectedIndex` is fixed at construction, so a click only reports
 * its position to `onClickListener` and does not move the highlight. Callers fill the rows by
 * assigning `items`.
 */
package app.bottomsheet.view

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galraro.common.util.inflate
import com.galraro.common.util.viewShowWith
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.item_bottom_sheet_option_tick.view.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class OptionListAdapter(
    private val selectedIndex: Int,
    private val onClickListener: (position: Int) -> Unit
) : RecyclerView.Adapter<OptionListAdapter.OptionViewHolder>() {

    /**
     * The setter copies the values into the same backing list and then redraws every row.
     */
    var items: List<String> = mutableListOf()
        set(value) {
            (field as MutableList<String>).clear()
            (field as MutableList<String>).addAll(value)
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder =
        OptionViewHolder(parent.inflate(R.layout.item_bottom_sheet_option_tick, false), onClickListener)


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val option = items[position]
        with(holder.itemView) {
            tvLabel.text = option
            // The applier and clearer are built fresh for each bind around the holder; because
            // rows are recycled, the style must be reset as well as set.
            ivTick.viewShowWith(
                position == selectedIndex,
                SelectedStyleClearer(holder),
                SelectedStyleApplier(holder)
            )
        }
    }

    override fun getItemCount(): Int = items.size

    class OptionViewHolder(itemView: View, onItemClickListener: (Int) -> Unit) : RecyclerView.ViewHolder(itemView) {
        init {
            // The position is read when the click happens, not when the view holder is created.
            itemView.onClick { onItemClickListener(adapterPosition) }
        }
    }

    /**
     * A function object that sets the highlight background and bold label on the holder's views.
     */
    private class SelectedStyleApplier(private val holder: OptionViewHolder) : () -> Unit {

        override fun invoke() {
            holder.itemView.flSelectedBackground.backgroundResource = R.drawable.bg_language_button
            holder.itemView.tvLabel.setTypeface(null, Typeface.BOLD)
        }
    }

    /**
     * A function object that undoes the applier, removing the background and setting the label
     * back to normal weight.
     */
    private class SelectedStyleClearer(private val holder: OptionViewHolder) : () -> Unit {

        override fun invoke() {
            holder.itemView.flSelectedBackground.background = null
            holder.itemView.tvLabel.setTypeface(null, Typeface.NORMAL)
        }
    }
}
