/*
 * Displays a fixed list of action types as clickable items. On a click it posts an ActionEvent
 * carrying the action and the page type to the default EventBus. The item layout depends on
 * whether the library settings report a TV-style device.
 */
package com.brarono.andrometv.view.page.rowAdapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brarono.andrometv.view.common.R
import com.brarono.andrometv.view.page.holder.ActionViewHolder
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.data.custompage.common.ActionType
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.event.action.ActionEvent

import org.greenrobot.eventbus.EventBus

class ActionAdapter(
    private val actions: List<ActionType>,
    private val pageType: PageType?
) : RecyclerView.Adapter<ActionViewHolder>() {

    /**
     * Evaluated once, on the first view creation, and reused for every later item.
     */
    private val isTv by lazy { LibrarySettings.isAndroidTvOttOrStb() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        val layoutResId = if (isTv) R.layout.filter_item_overview_tv else R.layout.filter_item_overview
        val itemView = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        return ActionViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        // Positions outside the list leave the holder unbound instead of throwing.
        val action = actions.getOrNull(position) ?: return
        holder.bindTo(action)
        holder.itemView.setOnClickListener {
            postActionEvent(action)
        }
    }

    override fun onViewRecycled(holder: ActionViewHolder) {
        super.onViewRecycled(holder)
        // Drops the listener so a recycled view holds no reference to its former action.
        holder.itemView.setOnClickListener(null)
    }

    override fun getItemCount(): Int = actions.size

    private fun postActionEvent(action: ActionType) {
        // Without a page type, a click posts no event.
        pageType?.let {
            EventBus.getDefault().post(ActionEvent(action, it))
        }
    }
}
