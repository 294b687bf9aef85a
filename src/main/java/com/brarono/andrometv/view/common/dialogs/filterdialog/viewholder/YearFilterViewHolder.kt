/*
 * Shows one year option in the filter dialog as a text row and lets the user pick it. bindTo
 * prints the year and selects the row when it equals the year of the active YEAR filter in the
 * shared ActiveFilterObservable. It also sets a click that stores this row's filter there and then
 * tells the dialog; recycle clears the text and listener so a reused row keeps no old filter.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brarono.andrometv.view.common.R
import com.brarono.andrometv.view.common.dialogs.filterdialog.ActiveFilterObservable
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterItemAdapter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.YearFilter

class YearFilterViewHolder(
    view: View,
    activeFilterObservable: ActiveFilterObservable
) : FilterItemAdapter.ViewHolder(view, activeFilterObservable) {

    private val titleView: TextView = view.findViewById(R.id.title)

    override fun bindTo(filter: Filter) {
        if (filter is YearFilter) {
            titleView.text = filter.year.toString()
            // -1 when no year filter is active
            val activeFilter = (activeFilterObservable.getFilter(Filter.Type.YEAR) as? YearFilter)?.year ?: -1
            // The -1 fallback keeps this a plain comparison of year numbers instead of one against
            // a nullable value.
            titleView.isSelected = activeFilter == filter.year
            itemView.setOnClickListener {
                activeFilterObservable.setFilter(filter.type, filter)
                dialogInterface?.onFilterSelected()
            }
        }
    }

    override fun recycle() {
        titleView.text = ""
        itemView.setOnClickListener(null)
    }

    companion object {

        fun create(parent: ViewGroup, activeFilterObservable: ActiveFilterObservable): YearFilterViewHolder {
            return YearFilterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.filter_item_text, parent, false), activeFilterObservable)
        }
    }
}
