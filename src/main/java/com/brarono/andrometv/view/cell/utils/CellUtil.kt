/*
 * Supplies card settings shared by the cell views: whether the new card design is active, whether
 * channel logos show, which dimension resources hold poster sizes, and the focus scale factors.
 */
package com.brarono.andrometv.view.cell.utils

import com.brarono.andrometv.view.cell.R
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle

object CellUtil {

    /**
     * Read from GlobalSettingsManager on every access and never cached here.
     */
    val useOldEpgCards
        get() = GlobalSettingsManager.useOldEpgCards

    val useNewDesignCards
        get() = !useOldEpgCards

    /**
     * Evaluated once; if no context exists at first access, it stays false.
     */
    val cellChannelLogoEnabled by lazy {
        ApplicationContextProvider.context?.resources?.getBoolean(R.bool.cell_channel_logo_enabled) ?: false
    }

    /**
     * Only LANDSCAPE uses landscape dimensions; every other style is treated as portrait.
     */
    fun getPosterWidthDimenId(ribbonCardStyle: RibbonCardStyle) =
        if (ribbonCardStyle == RibbonCardStyle.LANDSCAPE) {
            R.dimen.cell_poster_landscape_width
        } else {
            R.dimen.cell_poster_portrait_width
        }

    fun getPosterHeightDimenId(ribbonCardStyle: RibbonCardStyle) =
        if (ribbonCardStyle == RibbonCardStyle.LANDSCAPE) {
            R.dimen.cell_poster_landscape_height
        } else {
            R.dimen.cell_poster_portrait_height
        }

    val focusedScale by lazy { 1.1f }
    val unfocusedScale by lazy { 1.0f }
}
