package com.brarono.andrometv.view.common.dialogs.filterdialog.model

/**
 * Adult filter
 *
 * support enabling/disabling adult streams
 */
class AdultFilter(
    /**
     * Currently adult mode enabled
     *
     * @return True if in adult mode (show adult streams) or false (don't show adult streams)
     */
    var inAdultMode: Boolean
) : Filter() {

    /**
     * An adult filter can never be cleared
     */
    override val canBeCleared: Boolean = false

    /**
     * Always ADULT, whatever inAdultMode holds; the mode lives in the instance, not in the type.
     */
    override val type: Type
        get() = Type.ADULT
}
