/*
 * Binds a list of Filter items to RecyclerView rows and picks a view holder class from each
 * filter's Type. The view type is the enum ordinal, and onCreateViewHolder maps it back to a
 * holder factory. Both category types share one holder class but pass their own type. Each new
 * holder gets the adapter's dialogInterface and the shared activeFilterObservable, while binding
 * and recycling are left to the holder's bindTo and recycle.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.common.dialogs.filterdialog.viewholder.CategoryFilterViewHolder
import com.brarono.andrometv.view.common.dialogs.filterdialog.viewholder.ChannelFilterViewHolder
import com.brarono.andrometv.view.common.dialogs.filterdialog.viewholder.DateFilterViewHolder
import com.brarono.andrometv.view.common.dialogs.filterdialog.viewholder.RatingFilterViewHolder
import com.brarono.andrometv.view.common.dialogs.filterdialog.viewholder.StbFilterViewHolder
import com.brarono.andrometv.view.common.dialogs.filterdialog.viewholder.YearFilterViewHolder

/**
 * emptyErrorMessage is read by FilterDialogSubFragment when items is empty.
 */
class FilterItemAdapter(
    title: String,
    val items: List<Filter>,
    activeFilterObservable: ActiveFilterObservable,
    initialPosition: Int = 0,
    val emptyErrorMessage: String? = null
): FilterAdapter(title, initialPosition, activeFilterObservable) {

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Any ordinal without a branch falls back to a CATEGORY_VOD category holder.
        val vh = when (viewType) {
            Filter.Type.CATEGORY_VOD.ordinal -> CategoryFilterViewHolder.create(parent, activeFilterObservable, Filter.Type.CATEGORY_VOD)
            Filter.Type.CATEGORY_EPG.ordinal -> CategoryFilterViewHolder.create(parent, activeFilterObservable, Filter.Type.CATEGORY_EPG)
            Filter.Type.CHANNEL.ordinal -> ChannelFilterViewHolder.create(parent, activeFilterObservable)
            Filter.Type.DATE.ordinal -> DateFilterViewHolder.create(parent, activeFilterObservable)
            Filter.Type.YEAR.ordinal -> YearFilterViewHolder.create(parent, activeFilterObservable)
            Filter.Type.RATING.ordinal -> RatingFilterViewHolder.create(parent, activeFilterObservable)
            Filter.Type.STB.ordinal -> StbFilterViewHolder.create(parent, activeFilterObservable)
            else -> CategoryFilterViewHolder.create(parent, activeFilterObservable, Filter.Type.CATEGORY_VOD)
        }
        // The holder gets the adapter's dialogInterface at creation, not on each bind.
        vh.dialogInterface = dialogInterface
        return vh
    }

    /**
     * Because of the safe cast, holders that are not this adapter's ViewHolder type are not bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ViewHolder)?.bindTo(items[position])
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? ViewHolder)?.recycle()
    }

    /**
     * Base class for the per-type rows. The filter field is not assigned here, so subclasses
     * decide when it is set.
     */
    abstract class ViewHolder(view: View, val activeFilterObservable: ActiveFilterObservable): RecyclerView.ViewHolder(view) {
        var dialogInterface: FilterDialogInterface? = null
        var filter: Filter? = null

        abstract fun bindTo(filter: Filter)
        abstract fun recycle()
    }

}
