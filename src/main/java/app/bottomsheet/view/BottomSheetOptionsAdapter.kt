/*
 * Shows a list of menu actions as rows in a bottom sheet, each with an icon and a label. Assigning
 * options copies the given actions into the adapter's own list and redraws every row. Binding
 * styles each row from its action and the partner flags in the config. Each view holder sends taps
 * to the callback, except on the disabled actions.
 */
package app.bottomsheet.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.library.model.MenuAction
import com.galraro.application.config.AppConfig
import com.galraro.common.util.clearIconTint
import com.galraro.common.util.hide
import com.galraro.common.util.inflate
import com.galraro.common.util.parseHtml
import com.galraro.common.util.show
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.item_bottom_sheet_option.view.ivIcon
import kotlinx.android.synthetic.main.item_bottom_sheet_option.view.llOption
import kotlinx.android.synthetic.main.item_bottom_sheet_option.view.tvLabel
import org.jetbrains.anko.sdk27.coroutines.onClick

class BottomSheetOptionsAdapter(
    private val config: AppConfig,
    private val useLightTint: Boolean,
    private val onClickListener: (MenuAction) -> Unit
) : RecyclerView.Adapter<BottomSheetOptionsAdapter.OptionViewHolder>() {

    /**
     * The setter keeps one backing list and refills it, so later changes to the caller's list do
     * not show up here until options is assigned again.
     */
    var options: List<MenuAction> = ArrayList()
        set(value) {
            (field as MutableList<MenuAction>).clear()
            (field as MutableList<MenuAction>).addAll(value)
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val option = options[position]

        // With no icon only the tint is cleared; with an icon the white tint is applied only when
        // useLightTint is set.
        if (option.resIcon == null) {
            ImageViewCompat.setImageTintList(holder.itemView.ivIcon, null)
        } else {
            holder.itemView.ivIcon.setImageResource(option.resIcon)
            if (useLightTint) {
                ImageViewCompat.setImageTintList(holder.itemView.ivIcon, ColorStateList.valueOf(Color.WHITE))
            }
        }

        // A null label leaves the recycled text view unchanged.
        option.resLabel?.let {
            // Some brands use their own wording for the collection labels
            val resLabel = when {
                // Only the add and remove collection labels are swapped. For example, a primary
                // partner given bottom_sheet_add_collection_label gets its own add label, and
                // every other label passes through unchanged.
                config.isPrimaryPartner() && it == R.string.bottom_sheet_add_collection_label ->
                    R.string.bottom_sheet_deedo_add_collection_label
                config.isPrimaryPartner() && it == R.string.bottom_sheet_remove_collection_label ->
                    R.string.bottom_sheet_deedo_remove_collection_label
                config.isSecondaryPartner() && it == R.string.bottom_sheet_add_collection_label ->
                    R.string.bottom_sheet_ufc_add_collection_label
                config.isSecondaryPartner() && it == R.string.bottom_sheet_remove_collection_label ->
                    R.string.bottom_sheet_ufc_remove_collection_label
                else -> it
            }

            holder.itemView.tvLabel.setText(resLabel)
        }

        if (useLightTint) {
            holder.itemView.tvLabel.setTextColor(Color.WHITE)
        }

        // Rows are recycled, so the else branch restores full opacity and clickability that a
        // disabled row may have turned off.
        when (option) {
            MenuAction.ADD_TO_COLLECTION_DISABLED,
            MenuAction.START_STATION_DISABLED,
            MenuAction.FOLLOW_DISABLED,
            MenuAction.CLEAR_VOTE_DISABLED -> {
                holder.itemView.alpha = 0.5f
                holder.itemView.isClickable = false
            }

            // The label text becomes the action's payload parsed as HTML. LinkMovementMethod makes
            // its links tappable, and 1.25 sets the line-spacing multiplier.
            MenuAction.EPISODE_DESCRIPTION -> {
                holder.itemView.llOption.setPadding(0, 0, 0, 0)
                holder.itemView.ivIcon.clearIconTint()
                holder.itemView.tvLabel.text = option.payload?.parseHtml()
                holder.itemView.tvLabel.movementMethod = LinkMovementMethod.getInstance()
                holder.itemView.tvLabel.setLineSpacing(0f, 1.25f)
            }

            else -> {
                holder.itemView.alpha = 1f
                holder.itemView.isClickable = true
            }
        }

        // Both branches are needed because a recycled row may have been hidden for an earlier
        // CLEAR_VOTE_DISABLED item.
        if (option == MenuAction.CLEAR_VOTE_DISABLED) {
            holder.itemView.hide()
        } else {
            holder.itemView.show()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OptionViewHolder(
        parent.inflate(R.layout.item_bottom_sheet_option, false),
        onClickListener
    )

    override fun getItemCount() = options.size

    inner class OptionViewHolder(itemView: View, onItemClickListener: (MenuAction) -> Unit) :
        RecyclerView.ViewHolder(itemView) {

        init {
            itemView.onClick {
                // A holder whose item was removed or is waiting for layout has no position, and
                // indexing options with it would fail.
                if (adapterPosition == RecyclerView.NO_POSITION) return@onClick
                val option = options[adapterPosition]
                // Disabled options ignore clicks
                when (option) {
                    // The same disabled actions as in binding are matched here, so a tap on them
                    // does nothing even if the row still receives it.
                    MenuAction.ADD_TO_COLLECTION_DISABLED,
                    MenuAction.START_STATION_DISABLED,
                    MenuAction.FOLLOW_DISABLED,
                    MenuAction.CLEAR_VOTE_DISABLED -> Unit
                    else -> onItemClickListener(options[adapterPosition])
                }
            }
        }
    }
}
