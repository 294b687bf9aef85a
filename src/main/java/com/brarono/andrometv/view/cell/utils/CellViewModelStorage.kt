/*
 * Keeps one CellViewModel per cell view holder, so bindings can be ended in bulk and paused or
 * resumed together when the window loses or regains focus. Hosts implement FocusNotifiable to
 * expose their storage and get that behavior.
 */
package com.brarono.andrometv.view.cell.utils

import com.brarono.andrometv.view.cell.Cell
import com.brarono.andrometv.view.cell.viewmodels.CellViewModel
import com.brarono.andrometv.view.common.util.WindowFocusNotifiable

class CellViewModelStorage {

    private var viewModelStorage: MutableMap<Cell.ViewHolder, CellViewModel> = mutableMapOf()

    /**
     * Replacing an existing entry does not end the previous view model's binding.
     */
    fun store(viewModel: CellViewModel, key: Cell.ViewHolder) {
        viewModelStorage[key] = viewModel
    }

    fun getViewModel(key: Cell.ViewHolder): CellViewModel? = viewModelStorage[key]

    fun deleteViewModel(key: Cell.ViewHolder): CellViewModel? = viewModelStorage.remove(key)

    /**
     * Returns a copy, so callers can iterate while the map changes.
     */
    fun all(): List<CellViewModel> = viewModelStorage.values.toList()

    fun clear() {
        for (viewModel in viewModelStorage.values) {
            viewModel.endBinding()
        }

        viewModelStorage.clear()
    }

    interface FocusNotifiable : WindowFocusNotifiable {

        val viewModelStorage: CellViewModelStorage

        /**
         * Runs the inherited handling first, then pauses every stored model.
         */
        override fun lostWindowFocus() {
            super.lostWindowFocus()
            for (viewModel in viewModelStorage.all()) {
                viewModel.pauseBinding()
            }
        }

        override fun receivedWindowFocus() {
            super.receivedWindowFocus()
            for (viewModel in viewModelStorage.all()) {
                viewModel.resumeBinding()
            }
        }
    }
}
