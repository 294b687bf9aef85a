package com.brarono.andrometv.view.common.dialogs.filterdialog.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brarono.andrometv.view.common.R
import com.brarono.andrometv.view.common.dialogs.filterdialog.ActiveFilterObservable
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterAdapter
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterItemAdapter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.CategoryFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.common.util.AdultPinHandler
import com.brarono.tv.androidlib.util.AdultManager

/**
 * ViewHolder for CategoryFilters
 *
 * Categories can have subcategories and therefore be an hierarchy.
 * Text color of category is changed, if category is currently used as filter or not
 */
class CategoryFilterViewHolder(view: View, activeFilterObservable: ActiveFilterObservable, private val filterType: Filter.Type) : FilterItemAdapter.ViewHolder(view, activeFilterObservable) {
    /**
     * The title (name) of category
     */
    private val titleView: TextView = view.findViewById(R.id.title)

    /**
     * Bind ViewHolder to filter
     * @param filter The filter to bind to
     */
    override fun bindTo(filter: Filter) {
        // Items of another filter class are skipped and keep whatever text and listener the last
        // bind or recycle left.
        if (filter !is CategoryFilter) return

        val title = when {
            // A tab and a single right pointing angle quote mark categories that open a submenu
            // instead of applying.
            filter.hasSubCategories -> "${filter.title}\t\u203a"
            else -> filter.title
        }

        titleView.text = title

        // Looked up by this holder's filterType, while a click stores under the category's own
        // type; both must agree for the selection to show.
        val activeFilter = activeFilterObservable.getFilter(filterType)
        // With no category filter active the list is empty, and isActive then returns false for
        // every item.
        val activeTags =
            if (activeFilter is CategoryFilter) activeFilter.tagList
            else emptyList()

        // change style and color of text, if category is currently set as filter
        titleView.isSelected = isActive(filter, activeTags)

        itemView.setOnClickListener {
            // The pin is asked only while adult mode is off; the same click handling runs after
            // the pin callback.
            if (filter.adult && !AdultManager.inAdultMode) {
                // adult categories need the pin before they can be opened
                AdultPinHandler.requestPin { onClickedFilter(filter) }
            }
            else {
                onClickedFilter(filter)
            }
        }
    }

    /**
     * Actions to take, if this filter was clicked
     * @param categoryFilter Category that generated this view holder
     */
    fun onClickedFilter(categoryFilter: CategoryFilter) {
        // if this category has subcategories, show a new adapter to select subcategory
        // -> don't change active filter yet
        when {
            // Parent categories only open a submenu and leave the active filter unchanged; only
            // leaf categories are ever applied.
            categoryFilter.hasSubCategories -> openSubMenu(categoryFilter)
            else -> {
                // apply category filter and close dialog
                activeFilterObservable.setFilter(categoryFilter.type, categoryFilter)
                // No dialog attached means the filter is still set, but nothing closes.
                dialogInterface?.onFilterSelected()
            }
        }
    }

    /**
     * Reset view for recycling
     */
    override fun recycle() {
        titleView.text = ""
        itemView.setOnClickListener(null)
    }

    /**
     * Checks, if currently selected category tag is part of tag filter
     *
     * If selected is XY.AB and filter is XY, then XY is part of it and you should return true back
     * If filter is XY.AB, it is also active
     * If filter is XY.AB.CD, it is not active
     * @param categoryFilter    The category filter to check for
     * @param selectedActive    All active tags, that are or can be shown from this categoryFilter.
     *      When activeTags should be the same as categoryFilter.tag or its superset
     * @return True if selected category tag is part of tag filter
     */
    private fun isActive(categoryFilter: CategoryFilter, selectedActive: List<String>): Boolean {
        // containsAll ignores order, so tag lists are compared by membership only; e.g. filter [A]
        // with selected [A, B] is active only if some subcategory matches [A, B].
        val filterTags = categoryFilter.tagList
        return when {
            // filter has less components than selected tag
            filterTags.size < selectedActive.size -> {
                // if tags are dissimilar, return false
                when {
                    !selectedActive.containsAll(filterTags) -> false
                    // check, if this category has a subcategory, selected would show
                    else -> {
                        // Recurses through the whole subtree, so a parent is marked only when a
                        // descendant matches at exactly the selected depth.
                        when (categoryFilter.subCategories.any { isActive(it, selectedActive) }) {
                            true -> true
                            else -> false
                        }
                    }
                }
            }
            // filter has the same components as selected tag
            filterTags.size == selectedActive.size -> {
                // if list is similar, return true
                selectedActive.containsAll(filterTags)
            }
            // filter has more (more specific) components than selected tag
            else -> false
        }
    }

    /**
     * Opens a new submenu and displays subcategories
     *
     * @param categoryFilter    The category for which to open a submenu
     */
    private fun openSubMenu(categoryFilter: CategoryFilter) {
        // create a new adapter for the subcategories and show
        val adapter: FilterAdapter =
            FilterItemAdapter(categoryFilter.title, categoryFilter.subCategories, activeFilterObservable)
        // The submenu shares activeFilterObservable, so a choice made there is seen by this level
        // too.
        dialogInterface?.openSubdialogWithAdapter(adapter)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            activeFilterObservable: ActiveFilterObservable,
            filterType: Filter.Type
        ): CategoryFilterViewHolder {
            // inflate layout
            val view = LayoutInflater.from(parent.context).inflate(R.layout.filter_item_text, parent, false)

            // filterType is kept per holder and decides which active filter the items are compared
            // with.
            return CategoryFilterViewHolder(view, activeFilterObservable, filterType)
        }
    }
}
