package com.brarono.andrometv.view.common.bindingadapters

import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.databinding.BindingAdapter
import com.brarono.andrometv.view.common.resources.ResourceHelper

object ColorFilter {

    /**
     * Tints the image with a color resource. A null color removes the tint, so a recycled view
     * does not keep the tint of the cell it showed before.
     */
    @BindingAdapter("colorFilter")
    @JvmStatic
    fun setColorFilter(view: ImageView, @ColorRes color: Int?) {
        if (color == null) {
            view.clearColorFilter()
        } else {
            ResourceHelper.setColorFilter(view, color)
        }
    }
}
