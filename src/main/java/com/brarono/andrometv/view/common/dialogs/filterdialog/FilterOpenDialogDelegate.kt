/*
 * Lets a caller ask for the filter dialog to be opened with a given adapter.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

interface FilterOpenDialogDelegate {
    fun openFilterDialogWithAdapter(adapter: FilterAdapter)
}
