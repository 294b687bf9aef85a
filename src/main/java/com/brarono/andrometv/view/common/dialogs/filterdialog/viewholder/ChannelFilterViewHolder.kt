package com.brarono.andrometv.view.common.dialogs.filterdialog.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brarono.andrometv.view.common.R
import com.brarono.andrometv.view.common.dialogs.filterdialog.ActiveFilterObservable
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterItemAdapter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.ChannelFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter

/**
 * ViewHolder for ChannelFilters
 *
 * Text color of channel is changed, if channel is currently used as filter or not
 */
class ChannelFilterViewHolder(
    view: View,
    activeFilterObservable: ActiveFilterObservable
) : FilterItemAdapter.ViewHolder(view, activeFilterObservable) {
    /**
     * Title of channel
     */
    private val titleView: TextView

    /**
     * Bind ViewHolder to filter
     * @param filter The filter to bind to
     */
    override fun bindTo(filter: Filter) {
        if (filter !is ChannelFilter) return

        titleView.text = filter.channel.name.toString()

        // Unlike categories, the lookup always uses CHANNEL.
        val activeFilter = activeFilterObservable.getFilter(Filter.Type.CHANNEL)
        // Channels compare by id, so a separate ChannelFilter for the same channel still shows as
        // selected.
        val activeChannelId =
            if (activeFilter is ChannelFilter) activeFilter.channel.id
            else null

        // change color of text, if this channel is the filtered channel
        titleView.isSelected = activeChannelId == filter.channel.id

        // Clicking the already active channel sets it again and still reports the selection.
        itemView.setOnClickListener {
            activeFilterObservable.setFilter(filter.type, filter)
            dialogInterface?.onFilterSelected()
        }
    }

    /**
     * Reset view for recycling
     */
    override fun recycle() {
        // The listener is dropped so a recycled view cannot apply the filter of its previous item.
        titleView.text = ""
        itemView.setOnClickListener(null)
    }

    init {
        titleView = view.findViewById(R.id.title)
    }

    companion object {
        fun create(parent: ViewGroup, activeFilterObservable: ActiveFilterObservable): ChannelFilterViewHolder {
            // inflate layout
            val view = LayoutInflater.from(parent.context).inflate(R.layout.filter_item_text, parent, false)

            return ChannelFilterViewHolder(view, activeFilterObservable)
        }
    }
}
