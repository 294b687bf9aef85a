/*
 * Holds the display state of one text row in a cell: its text, a visibility derived from that
 * text, boldness, a color resource id and an end padding in pixels. Text and visibility can only
 * change together, through set.
 */
package com.brarono.andrometv.view.cell.viewmodels

import android.view.View
import com.brarono.andrometv.view.cell.R
import com.brarono.andrometv.view.cell.utils.CellUtil
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.data.librarysettings.Platform

class CellRowViewModel() {
    var text: String? = null
        private set
    var visibility: Int = View.GONE
        private set
    var isBold: Boolean = false
    var color: Int? = null
        get() {
            if (field == null) {
                return if (CellUtil.useOldEpgCards) {
                    R.color.white
                } else {
                    if (LibrarySettings.platform == Platform.ANDROID) {
                        R.color.whiteTransparent80Alpha
                    } else R.color.white
                }
            }
            return field
        }

    /**
     * Read once at construction. It falls back to 0 when no application context is available.
     */
    var endPadding: Int = ApplicationContextProvider.context?.resources?.getDimensionPixelOffset(R.dimen.cell_meta_icon_margin_start) ?: 0


    fun set(newText: String?) {
        this.text = newText;
        // Both null and "" hide the row, so set("") gives GONE.
        this.visibility = if (!newText.isNullOrEmpty()) View.VISIBLE else View.GONE
    }
}
