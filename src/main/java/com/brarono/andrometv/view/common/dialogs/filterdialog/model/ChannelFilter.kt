package com.brarono.andrometv.view.common.dialogs.filterdialog.model

import com.brarono.tv.androidlib.data.epg.TVChannel

/**
 * Channel filter
 *
 * support filtering by channels
 */
class ChannelFilter(
    /**
     * The channel for the filter
     * @param channel The channel for the filter
     * @return The channel for the filter
     */
    var channel: TVChannel
) : Filter() {

    /**
     * Fixed by class, unlike CategoryFilter, whose type is passed in.
     */
    override val type: Filter.Type
        get() = Filter.Type.CHANNEL
}
