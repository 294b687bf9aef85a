/*
 * Base adapter for one filter page; FilterDialogFragment assigns dialogInterface when opening it,
 * so pages can report selections or open sub-pages.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

import androidx.recyclerview.widget.RecyclerView

abstract class FilterAdapter(
    val title: String,
    val initialPosition: Int,
    protected val activeFilterObservable: ActiveFilterObservable,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var dialogInterface: FilterDialogInterface? = null
}
