/*
 * Shows PackageCost items as clickable rows titled with the localized name, optionally followed by
 * cost and currency. Setting packages copies the items into the adapter's own list and redraws
 * every row. showPrice and fallbackText shape the title at bind time. A click hands its item to
 * the constructor callback, shows that row's progress bar and blanks its title. Clicks are ignored
 * while progressPending is false, so the caller must set it back to true to allow another.
 */
package com.galraro.presentation.otp.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galraro.common.util.inflate3
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.common.util.viewHide
import com.galraro.common.util.viewShow
import com.galraro.data.packages.model.response.PackageCost
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.item_package.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class PackageAdapter(
    private val context: Context,
    private val onClickListener: (PackageCost) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Refills the backing list in place instead of replacing it
    var packages: List<PackageCost> = ArrayList()
        set(value) {
            (field as MutableList<PackageCost>).clear()
            (field as MutableList<PackageCost>).addAll(value)
            notifyDataSetChanged()
        }
    var progressPending = true
    var showPrice = true
    var fallbackText: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        PackageViewHolder(parent.inflate3(R.layout.item_package, false), onClickListener)

    override fun getItemCount(): Int = packages.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataPackage = packages[position]
        val packageNameBuilder = StringBuilder()
        // Example: name resolving to Gold, cost 500, currency MMK gives "Gold 500Ks"; without
        // price the title is the name, or fallbackText when set and exactly one item exists.
        if (showPrice) {
            packageNameBuilder.append(dataPackage.name.valueForSystemLanguage(context))
                .append(" ")
                .append(dataPackage.cost)
                .append(dataPackage.currency.formatCurrency())
        } else if (showPrice.not() && (itemCount == 1)) {
            if (fallbackText == null) {
                packageNameBuilder.append(dataPackage.name.valueForSystemLanguage(context))
            } else {
                packageNameBuilder.append(fallbackText)
            }
        } else {
            packageNameBuilder.append(dataPackage.name.valueForSystemLanguage(context))
        }

        holder.itemView.apply {
            textViewTitle.text = packageNameBuilder.toString()
            // Hides the spinner a click showed, so a rebind after notifyDataSetChanged restores
            // the row.
            progressBar.viewHide()
        }
    }

    private fun String.formatCurrency(): String {
        return when (this) {
            "MMK" -> "Ks"
            "CFA" -> " F CFA"
            else -> this
        }
    }

    inner class PackageViewHolder(
        itemView: View,
        onClickListener: (PackageCost) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.onClick {
                // Only one click is handled until progressPending is set again
                if (progressPending) {
                    progressPending = false
                    itemView.progressBar.viewShow()
                    itemView.textViewTitle.text = ""
                    onClickListener(packages[adapterPosition])
                }
            }
        }
    }
}
