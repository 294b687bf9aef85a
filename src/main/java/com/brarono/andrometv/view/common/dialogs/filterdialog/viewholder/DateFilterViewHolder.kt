/*
 * Shows one date option in the filter dialog as a text row and lets the user pick it. bindTo
 * prints the date and marks the row selected when it equals the date of the active DATE filter
 * held by the shared ActiveFilterObservable. It also sets a click that stores this row's filter
 * there and then notifies the dialog; recycle clears both so a reused row keeps nothing.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brarono.andrometv.view.common.R
import com.brarono.andrometv.view.common.dialogs.filterdialog.ActiveFilterObservable
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterItemAdapter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.DateFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.tv.androidlib.core.util.DateUtil

class DateFilterViewHolder(
    view: View,
    activeFilterObservable: ActiveFilterObservable
) : FilterItemAdapter.ViewHolder(view, activeFilterObservable) {

    private val titleView: TextView = view.findViewById(R.id.title)

    /**
     * Only DateFilter values are bound; any other Filter leaves the row as it was.
     */
    override fun bindTo(filter: Filter) {
        if (filter is DateFilter) {
            titleView.text = DateUtil.getPrintableDate(filter.date.time)
            val activeDateFilter = activeFilterObservable.getFilter(Filter.Type.DATE) as? DateFilter
            // With no active date filter the safe cast gives null, which never equals this row's
            // non-null date, so the row stays unselected.
            titleView.isSelected = activeDateFilter?.date == filter.date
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

        fun create(parent: ViewGroup, activeFilterObservable: ActiveFilterObservable): DateFilterViewHolder {
            return DateFilterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.filter_item_text, parent, false), activeFilterObservable)
        }
    }
}
