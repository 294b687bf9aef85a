/*
 * Host that shows or removes a filter fragment, optionally changing visibility.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

import androidx.fragment.app.Fragment

interface FilterContainer {

    fun clearFilterFragment(alterVisibility: Boolean = true)

    fun setFilterFragment(filterFragment: Fragment)
}
