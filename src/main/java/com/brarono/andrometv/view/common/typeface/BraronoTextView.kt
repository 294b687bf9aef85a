/*
 * Text view that starts with the regular shared typeface and can switch to bold; data binding
 * reaches it through the isBold and android:textColor adapters.
 */
package com.brarono.andrometv.view.common.typeface

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.BindingAdapter

import com.brarono.andrometv.view.common.resources.ResourceHelper

class BraronoTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    companion object {
        @BindingAdapter("isBold")
        @JvmStatic
        fun setIsBold(view: BraronoTextView, value: Boolean) {
            view.isBold(value)
        }

        /**
         * Takes over the android:textColor binding for this view type, so a color resource ID is
         * passed in and resolved through ResourceHelper.
         */
        @BindingAdapter("android:textColor")
        @JvmStatic
        fun setTextColor(view: BraronoTextView, @ColorRes resId: Int) {
            ResourceHelper.setTextColor(view, resId)
        }
    }

    init {
        if (!isInEditMode) {
            typeface = TypeFaceManager.getTypeFace(context)
        }
    }

    fun isBold(value: Boolean) {
        // Skipped in edit mode, like init, so the layout editor never loads font assets.
        if (!isInEditMode) {
            if (value) {
                typeface = TypeFaceManager.getBoldTypeFace(context)
            } else {
                typeface = TypeFaceManager.getTypeFace(context)
            }
        }
    }
}
