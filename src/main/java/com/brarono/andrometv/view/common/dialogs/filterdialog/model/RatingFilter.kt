package com.brarono.andrometv.view.common.dialogs.filterdialog.model

import com.brarono.andrometv.view.common.R
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider

/**
 * Rating filter
 *
 * support filtering by rating
 */
class RatingFilter(
    /**
     * The rating value
     * @param rating The rating to be set
     * @return The current rating
     */
    var rating: Int
) : Filter() {

    override val type: Filter.Type
        get() = Filter.Type.RATING

    /**
     * MAX_RATING is read once, when the companion is first loaded; if no context exists at that
     * moment, it stays 0.
     */
    companion object {
        /**
         * The highest possible rating, read from resources; 0 if no context is available
         */
        val MAX_RATING: Int = ApplicationContextProvider.context?.resources
            ?.getInteger(R.integer.num_rating_stars) ?: 0
    }
}
