/*
 * Maps flat row positions of a page list to the CMS section that owns each position and, for
 * multi-column sections, to the index of the first item on that row. Sections are kept in
 * ascending startIndex order. setRows resets them to one row each. updateItemCount and
 * updateNumColumns recompute a section's row count, adjust the running total and shift every later
 * section's start. getMappedIndex relies on that order to binary search.
 */
package com.brarono.andrometv.view.page.pageAdapter

import com.brarono.tv.androidlib.data.custompage.cms.CmsRow

import kotlin.math.ceil

class CmsPageIndexMapper {
    private val pageSections = mutableListOf<Section>()
    /**
     * Sum of numRows over all sections, not of itemCount, which is the row count
     * getMappedItemCount reports.
     */
    private var pageItemCount = 0

    fun setRows(rows: List<CmsRow>) {
        pageSections.clear()
        pageItemCount = 0

        rows.forEachIndexed { i, it ->
            pageSections.add(Section(row = it, startIndex = i, itemCount = 1))
            pageItemCount++
        }
    }

    fun getSection(sectionIndex: Int): Section? {
        return pageSections.getOrNull(sectionIndex)
    }

    fun getMappedIndex(rowIndex: Int): MappedValue? {
        // Binary search needs startIndex sorted ascending, which setRows and
        // updateStartIndicesStartingFrom keep; an exact hit is a section's first row, so
        // internalIndex stays 0.
        var sectionIndex = pageSections.binarySearch(comparison = { it.startIndex.compareTo(rowIndex) })
        var mappedSection = pageSections.getOrNull(sectionIndex)
        var internalIndex = 0

        if (sectionIndex < 0) {
            // A miss returns -(insertionPoint + 1), and the section just before the insertion
            // point holds rowIndex. Example: starts 0, 1, 4 and rowIndex 3 give -3, insertion
            // point 2, section 1; with 4 columns internalIndex is (3 - 1) * 4 = 8. A negative
            // rowIndex gives -1 and a null result.
            val isLeftNeighborMatch = -(sectionIndex + 1) - 1
            mappedSection = pageSections.getOrNull(isLeftNeighborMatch)

            if (mappedSection != null) {
                sectionIndex = isLeftNeighborMatch
                var distance = rowIndex - mappedSection.startIndex
                distance *= mappedSection.numColumns // consider the number of columns
                internalIndex = distance
            }
        }

        return mappedSection?.let { MappedValue(it, sectionIndex, internalIndex) }
    }

    fun updateItemCount(sectionIndex: Int, newCount: Int) {
        pageSections.getOrNull(sectionIndex)?.let { section ->
            val oldRows = section.numRows
            section.itemCount = newCount

            val newRows = section.numRows
            // Tracks rows, so raising a 4-column section from 1 to 10 items adds 2 rows, not 9.
            pageItemCount += (newRows - oldRows)
            updateStartIndicesStartingFrom(sectionIndex)
        }
    }

    fun updateNumColumns(sectionIndex: Int, numColumns: Int) {
        if (numColumns <= 0) return

        pageSections.getOrNull(sectionIndex)?.let { section ->
            if (numColumns != section.numColumns) {
                val oldRows = section.numRows
                section.numColumns = numColumns

                val newRows = section.numRows
                pageItemCount += (newRows - oldRows)
                updateStartIndicesStartingFrom(sectionIndex)
            }
        }
    }

    fun getMappedItemCount(): Int {
        return pageItemCount
    }

    private fun updateStartIndicesStartingFrom(index: Int) {
        // The given section keeps its start, and each later section begins where the previous
        // section's rows end.
        var nextStartIndex = pageSections[index].startIndex
        val numSections = pageSections.size
        for (i in index until numSections) {
            val section = pageSections[i]
            section.startIndex = nextStartIndex
            nextStartIndex += section.numRows
        }
    }

    /**
     * Denotes a Section of the page
     *
     * @see startIndex represents the row position inside the page where the section starts
     * @see itemCount represents the number of items a section causes. Filled columns >= 1 are considered as 1
     */
    data class Section(
        val row: CmsRow,
        var startIndex: Int,
        var itemCount: Int,
        var numColumns: Int = 1
    ) {
        /**
         * Rounded up, so a partly filled last row still counts, and zero items give zero rows.
         */
        val numRows get() = ceil(itemCount.toFloat() / numColumns).toInt()
    }

    data class MappedValue(
        val section: Section,
        val sectionIndex: Int,
        val internalIndex: Int = 0
    )
}
