/*
 * Shows one search suggestion as a title in the search_suggestion_item layout. A click on its
 * RelativeLayout reads the title text at that moment and passes it to the view model's delegate.
 * If no view model is set, the click does nothing.
 */
package com.brarono.andrometv.view.page.rows.searchSuggestions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brarono.andrometv.view.page.R

/**
 * View for a search suggestion
 */
class SearchSuggestionsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var viewModel: SearchSuggestionsViewModel? = null

    private val titleView: TextView
    private val relativeLayout: RelativeLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.search_suggestion_item, this, true)
        titleView = findViewById(R.id.title)
        relativeLayout = findViewById(R.id.relative_layout_search_suggestion)
        // The text is read at click time, so the click reports the value of the latest setText
        // call.
        relativeLayout?.setOnClickListener {
            val text: String = titleView.text.toString()
            viewModel?.searchSuggestionDelegate?.clicked(text)
        }
    }

    /**
     * Set the text for the view.
     *
     * @param text    Text
     */
    fun setText(text: String) {
        // This replaces the text that the click listener later reports.
        titleView.text = text
    }
}
