/*
 * Shows one action as a row whose title comes from a translation lookup; the layout may lack the
 * title view, in which case binding leaves the row's text untouched.
 */
package com.brarono.andrometv.view.page.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brarono.andrometv.view.common.R
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.custompage.common.ActionType

class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView? = itemView.findViewById<TextView>(R.id.title)

    fun bindTo(action: ActionType) {
        when(action) {
            ActionType.DELETE_ALL -> {
                titleView?.text = TranslationManager.getTranslation("recordings_delete_all")
            }
        }
    }
}
