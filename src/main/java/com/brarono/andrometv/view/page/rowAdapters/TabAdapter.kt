/*
 * Shows a row of tab titles taken from a TabRibbonViewModel and marks the tab at its
 * activeTabIndex as active. Selecting a tab writes the new index into that shared view model and
 * rebinds both the old and new tabs so each redraws its state. Item count and focusability are
 * read from the view model on each bind.
 */
package com.brarono.andrometv.view.page.rowAdapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.holder.TabViewHolder
import com.brarono.andrometv.view.page.rows.ribbon.TabRibbonViewModel

class TabAdapter(
    private val viewModel: TabRibbonViewModel,
    private val focusListener: (Boolean) -> Unit
) : RecyclerView.Adapter<TabViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TabViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.tab_row_item, parent, false)
        )

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        holder.bindTo(
            viewModel.tabTitles[position],
            position == viewModel.activeTabIndex,
            focusListener
        ) {
            // Reselecting the active tab does nothing. Otherwise the old index is saved before
            // being overwritten so that tab can be redrawn as inactive.
            if (viewModel.activeTabIndex != position) {
                val index = viewModel.activeTabIndex
                viewModel.activeTabIndex = position

                notifyItemChanged(index)
                notifyItemChanged(position)
            }
        }

        // Focusability is applied per bind, so a change in tabsAreFocusable shows only after items
        // are rebound.
        holder.itemView.isFocusable = viewModel.tabsAreFocusable
    }

    override fun onViewRecycled(holder: TabViewHolder) {
        holder.recycle()
    }

    override fun getItemCount(): Int = viewModel.tabTitles.size
}
