/*
 * Shows alarms in a RecyclerView, one item_alarm row per alarm with its time, ringtone name and
 * on/off switch. The alarms list is refilled in place, and every row is then redrawn. Taps, long
 * taps and switch toggles look up the alarm by the row's position in that list and pass it to the
 * constructor's callbacks.
 */
package com.galraro.presentation.alarm.view

import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import com.galraro.common.util.inflate
import com.galraro.data.alarm.model.Alarm
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.item_alarm.view.*
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onLongClick

class AlarmAdapter(
    private val onClickListener : ((Alarm) -> Unit),
    private val onLongClickListener : ((Alarm) -> Unit)?,
    val onCheckedChangeListener : ((Alarm, Boolean) -> Unit)
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts as a mutable list so the casts succeed. Assigning copies the new items into this same
     * list object rather than replacing it.
     */
    var alarms: List<Alarm> = mutableListOf()
        set(value) {
            (field as MutableList<Alarm>).clear()
            (field as MutableList<Alarm>).addAll(value)
            notifyDataSetChanged()
        }

    /**
     * Does the same in-place refill as the alarms setter, without going through the setter.
     */
    fun updateAlarms(alarms: List<Alarm>) {
        (this.alarms as MutableList<Alarm>).clear()
        (this.alarms as MutableList<Alarm>).addAll(alarms)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = AlarmViewHolder(
        parent.inflate(R.layout.item_alarm, attachToRoot = false),
        onClickListener,
        onLongClickListener,
        onCheckedChangeListener
    )

    override fun getItemCount(): Int =
        alarms.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val alarm = alarms[position]
        holder.itemView.alarmTime.text = alarm.timeString
        holder.itemView.alarmRingTone.text = alarm.ringToneName
        holder.itemView.alarmSwitch.bindSwitch(alarm.isSwitchedOn, position)
    }

    /**
     * The listener is cleared before isChecked is set, so a recycled row does not report this
     * programmatic change to onCheckedChangeListener. The new listener reports the alarm at the
     * position bound here.
     */
    private fun Switch.bindSwitch(isChecked: Boolean, position: Int){
        setOnCheckedChangeListener(null)
        this.isChecked = isChecked
        onCheckedChange { _, isChecked ->
            onCheckedChangeListener.invoke(alarms[position], isChecked)
        }
    }

    inner class AlarmViewHolder(
        itemView: View,
        onClickListener: (Alarm) -> Unit,
        onLongClickListener: ((Alarm) -> Unit)?,
        onCheckedChangeListener: (Alarm, Boolean) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        init {
            // While a row is being removed or is not yet laid out, adapterPosition is NO_POSITION,
            // and the guard keeps that value from indexing alarms.
            itemView.onClick {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) onClickListener.invoke(alarms[position])
            }
            itemView.alarmSwitch.onCheckedChange { _, isChecked ->
                onCheckedChangeListener.invoke(alarms[adapterPosition], isChecked)
            }
            // Returning true consumes the long press, so a plain click is not delivered as well.
            itemView.onLongClick(returnValue = true) {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) onLongClickListener?.invoke(alarms[position])
            }
        }
    }
}
