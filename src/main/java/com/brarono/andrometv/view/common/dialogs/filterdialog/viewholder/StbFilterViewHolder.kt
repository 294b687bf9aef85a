/*
 * Shows one stb option in the filter dialog as a text row labelled with its displayName. bindTo
 * marks the row selected when the active STB filter in the shared ActiveFilterObservable has the
 * same stb id. A click stores this row's filter there and notifies the dialog, and recycle clears
 * the label and listener.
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
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.StbFilter

class StbFilterViewHolder(
    view: View,
    activeFilterObservable: ActiveFilterObservable
) : FilterItemAdapter.ViewHolder(view, activeFilterObservable) {

    private val titleView: TextView = view.findViewById(R.id.title)

    override fun bindTo(filter: Filter) {
        if (filter is StbFilter) {
            titleView.text = filter.stb.displayName
            // Only ids are compared, so the two stb objects may differ in their other fields and
            // still match.
            titleView.isSelected = (activeFilterObservable.getFilter(Filter.Type.STB) as? StbFilter)?.stb?.id == filter.stb.id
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

        fun create(parent: ViewGroup, activeFilterObservable: ActiveFilterObservable): StbFilterViewHolder {
            // Uses the same text row layout as the date and year options; the view is inflated
            // against parent but not attached to it.
            return StbFilterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.filter_item_text, parent, false), activeFilterObservable)
        }
    }
}
