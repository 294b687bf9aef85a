package com.brarono.andrometv.view.page.page.search

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager

/**
 * The search settings of the page, read from the global settings (searchKeyTimeout,
 * searchMinChars) each time [search] is read.
 */
internal object ConfigurationSettings {

    val search: Search
        get() = Search(
            TxtModel(
                searchDelay = GlobalSettingsManager.searchKeyTimeout,
                searchMinChars = GlobalSettingsManager.searchMinChars
            )
        )

    class Search(val txtModel: TxtModel?)

    /**
     * @param searchDelay Time in ms after the last key before typed text is searched.
     * @param searchMinChars Shortest text that is searched.
     */
    class TxtModel(val searchDelay: Long?, val searchMinChars: Int?)
}
