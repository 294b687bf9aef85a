/*
 * Holds the applied Filter per Filter.Type and sends java.util.Observable observers a FilterEvent
 * after each change. setChanged comes before every notify because Observable ignores
 * notifyObservers otherwise.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import java.util.Observable

class ActiveFilterObservable : Observable() {

    sealed interface FilterEvent {
        data class FilterChanged(val type: Filter.Type) : FilterEvent
        object AllFiltersCleared : FilterEvent
    }

    private val activeFilters: MutableMap<Filter.Type, Filter> = mutableMapOf()

    /**
     * A null filter is ignored: nothing is stored and no event fires.
     */
    fun setFilter(type: Filter.Type, filter: Filter?) {
        filter?.let {
            activeFilters[type] = filter
            setChanged()
            notifyObservers(FilterEvent.FilterChanged(type))
        }
    }

    fun getFilter(type: Filter.Type): Filter? = activeFilters[type]

    fun clearFilter(type: Filter.Type) {
        // Clearing an absent or non-clearable filter does nothing and sends no event.
        activeFilters[type]?.let {
            if (it.canBeCleared) {
                activeFilters.remove(type)
                setChanged()
                notifyObservers(FilterEvent.FilterChanged(type))
            }
        }
    }

    fun clearFilters() {
        if (hasActiveFilters && filtersCanBeCleared) {
            // Only clearable entries go, so hasActiveFilters may stay true afterwards.
            activeFilters.entries.removeAll { it.value.canBeCleared }
            setChanged()
            notifyObservers(FilterEvent.AllFiltersCleared)
        }
    }

    val hasActiveFilters: Boolean
        get() = activeFilters.isNotEmpty()

    val filtersCanBeCleared: Boolean
        get() = activeFilters.any { it.value.canBeCleared }
}
