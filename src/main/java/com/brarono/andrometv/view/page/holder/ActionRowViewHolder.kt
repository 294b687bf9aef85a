/*
 * Shows an ActionRow's actions and page type in an ActionRowView, and empties the view when the
 * holder is recycled while still returning the base class's saved state.
 */
package com.brarono.andrometv.view.page.holder

import android.os.Parcelable

import com.brarono.andrometv.view.page.rows.action.ActionRow
import com.brarono.andrometv.view.page.rows.action.ActionRowView
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow

class ActionRowViewHolder(private val actionRowView: ActionRowView) : CmsPageRowViewHolder(actionRowView) {

    override fun bindTo(row: CmsRow) {
        // Other row types leave the row showing its previous actions.
        if (row is ActionRow) {
            actionRowView.set(row.actions, row.pageType)
        }
    }

    override fun recycle(): Parcelable? {
        // Called before clear(), so the base class sees the view still showing its actions.
        val savedInstanceState = super.recycle()
        actionRowView.clear()
        return savedInstanceState
    }
}
