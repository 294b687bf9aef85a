/*
 * Turns a search response into the list of CMS rows shown on the search page. A suggestions row
 * comes first when there are completions. The results are then put in the order of the configured
 * search rows, and each becomes a SearchGrid or a SearchRow carrying that row's title, properties,
 * a time focus and initial data. Recording results take their data from the recording list, the
 * rest from the result's own elements and url. The grid or row layout is chosen once for all
 * results, from how many results have items.
 */
package com.brarono.tv.androidlib.data.search

import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonRequest
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDataFactory
import com.brarono.tv.androidlib.data.custompage.search.SearchGrid
import com.brarono.tv.androidlib.data.custompage.search.SearchRow
import com.brarono.tv.androidlib.data.custompage.search.SearchSuggestionsRow
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.recording.RecordingsPageFactory

class SearchResultFactory {

    /**
     * Returns null when there is no response, so callers get no result rather than an empty one.
     */
    fun create(page: SearchResponse?, rows: List<SearchRow>, recordings: RecordingList? = null): SearchResult? {
        return page?.let { convert(it, rows, recordings) }
    }

    private fun convert(page: SearchResponse, rows: List<SearchRow>, recordingsList: RecordingList?): SearchResult {
        val items = mutableListOf<CmsRow>()

        val completionsRow = getSearchCompletions(page.completions)
        // An empty or null completions list adds no suggestions row.
        if (completionsRow.suggestions?.isNotEmpty() == true)
            items.add(completionsRow)

        // Writes the reordered list back into the response, so the caller's page object holds the
        // filtered order afterwards.
        page.results = getSortedResults(rows, page.results)
        // Grid layout is used only when exactly one result has items: with VOD holding 5 items and
        // LINEAR none, the count is 1 and both become grids; with two non-empty results, all
        // become rows.
        val grid = amountResults(page.results) == 1
        items.addAll(searchResponseToCmsRows(page, rows, recordingsList, grid))

        return SearchResult(items)
    }

    private fun searchResponseToCmsRows(
        page: SearchResponse,
        rows: List<SearchRow>,
        recordingsList: RecordingList?,
        grid: Boolean
    ): List<CmsRow> {
        return if (grid) {
            mutableListOf<SearchGrid>().apply {
                page.results.forEach { result ->
                    val gridData = rows.find { it.searchType == result.type }

                    add(
                        SearchGrid(result.type).apply {
                            title = gridData?.title ?: ""
                            // Keeps the grid's own default properties when no configured row
                            // matches this type.
                            properties = gridData?.properties ?: properties
                            focus = getFocus(result.type)

                            if (result.type == SearchType.RECORDING) {
                                // Recording results ignore the response elements and are built
                                // from the recordings list; without one the grid starts empty.
                                val allRecordings = recordingsList?.getSearchResults(result) ?: emptyList()
                                initialData = RecordingsPageFactory().convert(allRecordings, false, PageType.SEARCH_PAGE)
                            } else {
                                initialData = RibbonDataFactory().create(result.elements)
                                url = result.url ?: ""
                            }
                        }
                    )
                }
            }
        } else {
            mutableListOf<SearchRow>().apply {
                page.results.forEach { result ->
                    val rowData = rows.find { it.searchType == result.type }

                    add(
                        SearchRow(result.type).apply {
                            title = rowData?.title ?: ""
                            properties = rowData?.properties ?: properties
                            focus = getFocus(result.type)

                            if (result.type == SearchType.RECORDING) {
                                val allRecordings = recordingsList?.getSearchResults(result) ?: emptyList()
                                initialData = RecordingsPageFactory().convert(allRecordings, false, PageType.SEARCH_PAGE)
                            } else {
                                initialData = RibbonDataFactory().create(result.elements)
                                request = RibbonRequest().url(result.url ?: "")
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Orders results by the position of the matching row. Results whose type has no row are
     * dropped, only the first result of each type is kept, and a type repeated in rows yields the
     * same hit twice.
     */
    private fun getSortedResults(rows: List<SearchRow>, results: List<SearchElement3>): List<SearchElement3> {
        return mutableListOf<SearchElement3>().apply {
            rows.forEach { row ->
                results.find { it.type == row.searchType }?.let { hit -> add(hit) }
            }
        }
    }

    /**
     * Linear results look at future airings, replay at past ones, and all other types at any time.
     */
    private fun getFocus(type: SearchType): CmsFocus {
        return when (type) {
            SearchType.LINEAR -> CmsFocus.FUTURE
            SearchType.REPLAY -> CmsFocus.PAST
            else -> CmsFocus.ANY
        }
    }

    private fun amountResults(results: List<SearchElement3>): Int {
        // A result with null items counts as empty.
        return results.count { it.elements.items?.isNotEmpty() == true }
    }

    private fun getSearchCompletions(list: List<String>?): SearchSuggestionsRow {
        return SearchSuggestionsRow().apply {
            suggestions = list
        }
    }

}
