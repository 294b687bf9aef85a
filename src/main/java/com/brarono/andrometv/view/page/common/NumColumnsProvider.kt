/*
 * Maps card styles to column counts read from integer resources, grouped as cards, posters and
 * if-then-else cards. Looking up a style that is not listed returns null, so callers must supply
 * their own fallback.
 */
package com.brarono.andrometv.view.page.common

import androidx.annotation.IntegerRes
import com.brarono.andrometv.view.page.R
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle.*

object NumColumnsProvider {

    // The map is built once, on first access, and never rebuilt. If the application context is
    // null at that moment, every entry stays at 1 for the rest of the process.
    val numColumnsForCardStyle: Map<RibbonCardStyle, Int> by lazy {
        mapOf(
                // Cards
                BASIC to getNumColumnsFromResource(R.integer.cms_row_card_basic_columns),
                IMAGE_TITLE to getNumColumnsFromResource(R.integer.cms_row_card_imagetitle_columns),
                SPORTS to getNumColumnsFromResource(R.integer.cms_row_card_sports_columns),
                MY_FAVOURITES to getNumColumnsFromResource(R.integer.cms_row_card_myfavourites_columns),
                PROBE to getNumColumnsFromResource(R.integer.cms_row_card_probe_columns),

                // Posters
                PORTRAIT to getNumColumnsFromResource(R.integer.cms_row_poster_portrait_columns),
                LANDSCAPE to getNumColumnsFromResource(R.integer.cms_row_poster_landscape_columns),
                NEIGHBOR to getNumColumnsFromResource(R.integer.cms_row_poster_neighbour_columns),

                // If-Then-Else Cards
                NON_LINEAR to getNumColumnsFromResource(R.integer.cms_row_ifthenelse_nonlinear_columns),
                LIVE_NON_LINEAR to getNumColumnsFromResource(R.integer.cms_row_ifthenelse_live_nonlinear_columns),
                RECENTLY_WATCHED to getNumColumnsFromResource(R.integer.cms_row_ifthenelse_recently_watched_columns),
                CHANNEL to getNumColumnsFromResource(R.integer.cms_row_ifthenelse_channel_columns),
                LIVE_CHANNEL to getNumColumnsFromResource(R.integer.cms_row_ifthenelse_live_channel_columns))
    }

    // Falls back to a single column when there is no application context to read resources from.
    private fun getNumColumnsFromResource(@IntegerRes integerId: Int): Int = ApplicationContextProvider.context?.resources?.getInteger(integerId) ?: 1
}
