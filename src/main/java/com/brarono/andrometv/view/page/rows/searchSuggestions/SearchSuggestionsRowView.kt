/*
 * Lays out a one-row list of search suggestions, using a phone or TV layout picked from
 * LibrarySettings. The init block inflates that layout, finds the filter_row recycler and sets it
 * up. Callers then supply data by assigning a SearchSuggestionsAdapter and detach it with clear().
 */
package com.brarono.andrometv.view.page.rows.searchSuggestions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.common.CmsRowPaddingProvider
import com.brarono.andrometv.view.page.common.RowRecyclerView
import com.brarono.tv.androidlib.core.settings.LibrarySettings

/**
 * Displays a list of search suggestions for a search box.
 */
class SearchSuggestionsRowView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Reads as null whenever the recycler holds no adapter or holds one of another type.
     */
    var adapter: SearchSuggestionsAdapter?
        get() = wordRow.adapter as? SearchSuggestionsAdapter
        set(value) {
            wordRow.adapter = value
        }

    private val wordRow: RecyclerView

    private val layoutId: Int
        get() = if (LibrarySettings.isAndroid()) R.layout.cms_row_search_suggestion_android
        else R.layout.cms_row_search_suggestion_androidtv

    init {
        // The layout must be inflated before findViewById below can locate filter_row.
        LayoutInflater.from(context).inflate(layoutId, this, true)
        wordRow = findViewById(R.id.filter_row)

        // A RowRecyclerView is limited to one row whose height wraps its content.
        if (wordRow is RowRecyclerView) {
            (wordRow as RowRecyclerView).setNumRows(1)
            (wordRow as RowRecyclerView).setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // With no item animator, swapping the suggestion list updates without animation.
        wordRow.itemAnimator = null

        // Only the left edge takes the shared CMS start padding; the other three sides keep their
        // inflated values.
        val paddingStart = CmsRowPaddingProvider.getPaddingStart(context)
        setPadding(paddingStart, paddingTop, paddingRight, paddingBottom)
    }

    fun clear() {
        // Detaching the adapter empties the list.
        wordRow.adapter = null
    }
}
