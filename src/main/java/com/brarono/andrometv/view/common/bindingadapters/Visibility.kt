package com.brarono.andrometv.view.common.bindingadapters

import android.view.View
import androidx.databinding.BindingAdapter

object Visibility {

    /**
     * A hidden view is GONE, so it takes no space in the cell.
     */
    @BindingAdapter("isVisible")
    @JvmStatic
    fun setIsVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
