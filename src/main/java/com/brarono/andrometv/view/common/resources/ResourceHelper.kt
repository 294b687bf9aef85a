/*
 * Applies color resource IDs to views, resolving each one through ContextCompat.getColor with the
 * view's own context; every method does nothing when either the view or the color is null.
 */
package com.brarono.andrometv.view.common.resources

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

object ResourceHelper {

    fun setBackgroundColor(view: View?, color: Int?) {
        if (view == null) return
        if (color == null) return
        // The color argument is a resource ID, not an ARGB value, so it must be resolved before
        // being applied.
        view.setBackgroundColor(ContextCompat.getColor(view.context, color))
    }

    fun setTextColor(textView: TextView?, color: Int?) {
        if (textView == null) return
        if (color == null) return
        textView.setTextColor(ContextCompat.getColor(textView.context, color))
    }

    fun setTextColor(button: Button?, color: Int?) {
        if (button == null) return
        if (color == null) return
        button.setTextColor(ContextCompat.getColor(button.context, color))
    }

    fun setColorFilter(imageView: ImageView?, color: Int?) {
        if (imageView == null) return
        if (color == null) return
        imageView.setColorFilter(ContextCompat.getColor(imageView.context, color))
    }
}
