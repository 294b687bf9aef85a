package com.brarono.andrometv.view.common.dialogs.filterdialog.model

import com.brarono.tv.androidlib.data.stb.STB

/**
 * Stb filter
 *
 * support filtering by stbs
 */
class StbFilter(
    /**
     * The stb for the filter
     * @return The stb for the filter
     */
    var stb: STB
) : Filter() {

    /**
     * An stb filter can never be cleared
     */
    override val canBeCleared: Boolean = false

    /**
     * Always STB, independent of which stb is held.
     */
    override val type: Filter.Type
        get() = Filter.Type.STB
}
