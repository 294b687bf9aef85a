package com.brarono.andrometv.view.common.dialogs.filterdialog

/**
 * What a filter page asks of the dialog that shows it.
 */
interface FilterDialogInterface {
    /**
     * A filter value was picked.
     */
    fun onFilterSelected()

    /**
     * Opens a page with the given adapter on top of the current one.
     */
    fun openSubdialogWithAdapter(adapter: FilterAdapter)
}
