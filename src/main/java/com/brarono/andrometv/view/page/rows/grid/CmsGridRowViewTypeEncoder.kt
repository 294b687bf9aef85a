/*
 * Packs a cell view type and a column count into one Int as numColumns * base + viewType, and
 * unpacks it again.
 */
package com.brarono.andrometv.view.page.rows.grid

class CmsGridRowViewTypeEncoder(var base: Int = 1000) {
    data class GridRowViewType(
        val viewType: Int,
        val numColumns: Int,
    )

    fun encodeViewType(gridRowViewType: GridRowViewType) = gridRowViewType.numColumns * base + gridRowViewType.viewType

    fun decodeViewType(encodedViewType: Int): GridRowViewType {
        val viewType = encodedViewType % base
        val numColumns = (encodedViewType - viewType) / base
        return GridRowViewType(viewType = viewType, numColumns = numColumns)
    }

    /**
     * With base 1000, 4 columns and type 7 encode to 4007, which decodes back to (7, 4).
     */
    fun canDecodeType(encodedViewType: Int): Boolean {
        return encodedViewType >= base
    }
}
