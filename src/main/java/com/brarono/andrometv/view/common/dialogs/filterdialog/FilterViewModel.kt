/*
 * Keeps a stack of filter adapters, where the last one added is active and supplies the dialog
 * title. set replaces the whole stack, add pushes, and popAdapter removes the top.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

import androidx.lifecycle.ViewModel

/**
 * Holder for the adapters used by the filter dialog
 * **/
class FilterViewModel: ViewModel() {

    private val adapters = arrayListOf<FilterAdapter>()

    val activeAdapter: FilterAdapter?
        get() = adapters.lastOrNull()

    val title: String?
        get() = activeAdapter?.title

    fun set(adapter: FilterAdapter?) {
        adapters.clear()
        adapter?.let {
            adapters.add(it)
        }
    }

    fun add(adapter: FilterAdapter) {
        adapters.add(adapter)
    }

    fun popAdapter() {
        // Does nothing when the stack is empty.
        adapters.removeLastOrNull()
    }

    /**
     * Keeps only the first adapter, so [A, B, C] becomes [A]. An empty stack stays empty.
     */
    fun popAdaptersToRoot() {
        adapters.removeFirstOrNull()?.let {
            set(it)
        }
    }

}
