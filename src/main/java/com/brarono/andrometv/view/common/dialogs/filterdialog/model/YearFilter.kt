package com.brarono.andrometv.view.common.dialogs.filterdialog.model

/**
 * Year filter
 *
 * support filtering by production year
 */
class YearFilter(
    /**
     * The production year, e.g. 2019
     * @param year The year to be set
     * @return The current year
     */
    var year: Int
) : Filter() {

    override val type: Filter.Type
        get() = Filter.Type.YEAR
}
