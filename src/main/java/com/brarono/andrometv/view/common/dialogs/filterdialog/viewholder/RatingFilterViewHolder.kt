/*
 * Shows one rating option in the filter dialog through a RatingView and lets the user pick it.
 * bindTo compares the row's rating with the active RATING filter held by the shared
 * ActiveFilterObservable to set the view's active flag. A click stores this row's filter there and
 * notifies the dialog if one is attached, and create inflates the rating row layout.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brarono.andrometv.view.common.R
import com.brarono.andrometv.view.common.dialogs.filterdialog.ActiveFilterObservable
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterItemAdapter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.RatingFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.view.RatingView

class RatingFilterViewHolder(
    view: View,
    activeFilterObservable: ActiveFilterObservable
) : FilterItemAdapter.ViewHolder(view, activeFilterObservable) {

    private val ratingView: RatingView = view.findViewById(R.id.rating_view)

    override fun bindTo(filter: Filter) {
        if (filter is RatingFilter) {
            val activeRatingFilter =
                activeFilterObservable.getFilter(Filter.Type.RATING) as? RatingFilter
            // The safe cast gives null when no rating filter is active or the stored filter is of
            // another class.
            ratingView.active = activeRatingFilter?.rating == filter.rating
            ratingView.maxRating = RatingFilter.MAX_RATING
            ratingView.rating = filter.rating
            itemView.setOnClickListener {
                activeFilterObservable.setFilter(filter.type, filter)
                dialogInterface?.onFilterSelected()
            }
        }
    }

    /**
     * Only the listener is cleared, because active, maxRating and rating are all overwritten on
     * the next RatingFilter bind.
     */
    override fun recycle() {
        itemView.setOnClickListener(null)
    }

    companion object {

        fun create(parent: ViewGroup, activeFilterObservable: ActiveFilterObservable): RatingFilterViewHolder {
            return RatingFilterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.filter_item_rating, parent, false), activeFilterObservable)
        }
    }
}
