/*
 * Lists language actions with one fixed selected entry highlighted and reports the action of a
 * tapped row. Assigning options refills the one backing list and refreshes every row. Holders read
 * that list at click time.
 */
package app.bottomsheet.view

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.library.model.MenuAction
import com.galraro.common.util.inflate
import com.galraro.common.util.viewShowWith
import io.deedo.deedomusic.R
import org.jetbrains.anko.sdk27.coroutines.onClick
import android.view.View

class LanguageOptionAdapter(
    private val selectedItem: MenuAction,
    private val onClickListener: (MenuAction) -> Unit
) : RecyclerView.Adapter<LanguageOptionAdapter.OptionViewHolder>() {

    // The backing list is kept and refilled in place
    var options: List<MenuAction> = arrayListOf()
        set(value) {
            (field as MutableList<MenuAction>).clear()
            (field as MutableList<MenuAction>).addAll(value)
            // The casts rely on the initial ArrayList, and a full refresh is used because any row
            // may have changed.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): OptionViewHolder {
        return OptionViewHolder(parent.inflate(R.layout.item_bottom_sheet_option_tick, false), onClickListener)
    }

    override fun onBindViewHolder(holder: OptionViewHolder, i: Int) {
        val item = options[i]

        item.resLabel?.let { holder.itemView.findViewById<TextView>(R.id.tvLabel).setText(it) }
        val isSelected = (item == selectedItem)

        // Both branches are set because views are recycled, so a formerly selected row must lose
        // its background and bold type.
        holder.itemView.findViewById<ImageView>(R.id.ivTick).viewShowWith(
            isSelected,
            hideFun = {
                holder.itemView.findViewById<FrameLayout>(R.id.flSelectedBackground).background = null //UI
                holder.itemView.findViewById<TextView>(R.id.tvLabel).setTypeface(null, Typeface.NORMAL)//UI
            },
            showFun = {
                holder.itemView.findViewById<FrameLayout>(R.id.flSelectedBackground)
                    .setBackgroundResource(R.drawable.bg_language_button)//UI
                holder.itemView.findViewById<TextView>(R.id.tvLabel).setTypeface(null, Typeface.BOLD)//UI
            })
    }

    override fun getItemCount(): Int {
        return options.size
    }

    inner class OptionViewHolder(itemView: View, onItemClickListener: (MenuAction) -> Unit) : RecyclerView.ViewHolder(itemView) {
        init {
            // The position is read at click time, and NO_POSITION is ignored so a row being
            // removed cannot index the list.
            itemView.onClick { if (adapterPosition != RecyclerView.NO_POSITION) onItemClickListener(options[adapterPosition]) }
        }
    }
}
