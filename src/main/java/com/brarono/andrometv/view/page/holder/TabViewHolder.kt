/*
 * Binds a tab button: it sets the title and a color for the active or inactive state, then wires
 * the click and focus callbacks. Recycle removes only the click listener.
 */
package com.brarono.andrometv.view.page.holder

import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView

import com.brarono.andrometv.view.common.resources.ResourceHelper
import com.brarono.andrometv.view.page.R

class TabViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    fun bindTo(
        title: String,
        isActiveTab: Boolean,
        focusListener: (Boolean) -> Unit,
        onClick: () -> Unit
    ) {
        (itemView as? AppCompatButton)?.run {
            text = title
            if(isActiveTab) {
                ResourceHelper.setTextColor(this, R.color.tab_row_ribbon_text_active)
            } else {
                ResourceHelper.setTextColor(this, R.color.tab_row_ribbon_text_inactive)
            }
        }
        // Setting both listeners on each bind replaces those from an earlier bind.
        itemView.setOnClickListener { onClick() }
        itemView.setOnFocusChangeListener { _, hasFocus -> focusListener(hasFocus) }
    }

    fun recycle() {
        // The focus listener is left in place until the next bind replaces it.
        itemView.setOnClickListener(null)
    }
}
