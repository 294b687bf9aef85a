package com.brarono.andrometv.view.cell

import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.brarono.andrometv.view.cell.holders.CellViewHolderFactory
import com.brarono.andrometv.view.cell.utils.CellSizeUtil
import com.brarono.andrometv.view.cell.viewmodels.CellViewModel

object Cell {
    private val factory = CellViewHolderFactory()

    /**
     * Cell drives each holder through prepare, then resize, then bind, and finally clear.
     */
    abstract class ViewHolder(binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {
        abstract fun bind(position: Int, viewModel: CellViewModel)
        abstract fun prepare(position: Int, posterSize: CellSizeUtil.Size)
        abstract fun resize(posterSize: CellSizeUtil.Size)
        abstract fun clear()
    }

    /**
     * Cell will create a new ViewHolder given the viewType.
     * @param parent A ViewGroup to create the ViewHolder into.
     * @param viewType The shelf type.
     * @return ViewHolder
     */
    fun createViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // All holders come from one shared factory; viewType picks which holder kind it builds.
        return factory.create(parent, viewType)
    }

    /**
     * Prepare a cell before first binding. The given size is fixed and should only be given if unknown at ViewHolder creation.
     * This size is the final standard cell size.
     * @param viewHolder The ViewHolder for preparing.
     * @param position The position of the Cell item.
     * @param posterSize Size in ViewModel.
     */
    fun prepareViewHolder(viewHolder: ViewHolder, position: Int, posterSize: CellSizeUtil.Size) {
        viewHolder.prepare(position, posterSize)
    }

    /**
     * Resize a cell. This will be done after full size calculation.
     * This size is the final standard cell size and should be the same as the size in prepareViewHolder.
     * @param viewHolder The ViewHolder for resizing.
     * @param posterSize Size in ViewModel.
     */
    fun resizeViewHolder(viewHolder: ViewHolder, posterSize: CellSizeUtil.Size) {
        // Must be given the same size passed to prepareViewHolder, since both describe the final
        // standard cell size.
        viewHolder.resize(posterSize)
    }

    /**
     * Cell got scheduled to be bound to a new Cell item.
     * @param viewHolder The ViewHolder for the cell.
     * @param position The position of the Cell item in the shelf row (not in the horizontal list).
     * @param cellViewModel ViewModel of the bound item.
     */
    fun bindViewHolder(viewHolder: ViewHolder, position: Int, cellViewModel: CellViewModel) {
        // The holder is bound to the view model before startBinding is called on it.
        viewHolder.bind(position, cellViewModel)
        cellViewModel.startBinding()
    }


    /**
     * Cell got clear by the RecyclerView.
     * @param viewHolder The ViewHolder for the cell.
     */
    fun clearView(viewHolder: ViewHolder, cellViewModel: CellViewModel?) {
        // Binding ends on the view model before the holder is cleared; with a null view model only
        // the clear runs.
        cellViewModel?.endBinding()
        viewHolder.clear()
    }
}
