package com.brarono.andrometv.view.common.dialogs.filterdialog.model

import java.util.Date

/**
 * Date filter
 *
 * support filtering by date
 */
class DateFilter(
    /**
     * The date for the filter
     * @param date The date for the filter
     * @return The date for the filter
     */
    var date: Date
) : Filter() {

    /**
     * Always DATE, whatever date is currently held.
     */
    override val type: Filter.Type
        get() = Filter.Type.DATE
}
