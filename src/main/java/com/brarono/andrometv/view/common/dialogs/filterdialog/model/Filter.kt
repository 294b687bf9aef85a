package com.brarono.andrometv.view.common.dialogs.filterdialog.model

/**
 * Abstract filter class
 *
 * is used to filter the content of lists
 */
abstract class Filter {

    /**
     * Type of the filter
     * @return Type of filter
     */
    abstract val type: Filter.Type

    /**
     * Has this filter a default value, so that they can't be cleared?
     * @return True if it can be cleared
     */
    open val canBeCleared: Boolean
        get() = true

    /**
     * Type of filters into enum
     */
    enum class Type {
        /**
         * CATEGORY_VOD and CATEGORY_EPG are both served by CategoryFilter, whose type is passed in
         * rather than fixed.
         */
        CATEGORY_VOD,
        YEAR,
        RATING,
        CATEGORY_EPG,
        DATE,
        CHANNEL,
        STB,
        ADULT;
    }
}
