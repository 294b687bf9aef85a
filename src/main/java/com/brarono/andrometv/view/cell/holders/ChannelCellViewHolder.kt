/*
 * Shows a channel logo cell whose data is a GenericCellViewModel. prepare tags the item view with
 * its position and binds an empty model of the given poster size. bind applies a model only while
 * that tag still equals the position, and clear sets the tag to null, so a bind that comes after
 * clear or for another position is ignored. On platforms other than Android, focus changes scale
 * the cell, add or remove a border and tell the model.
 */
package com.brarono.andrometv.view.cell.holders

import android.view.View

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

import com.brarono.andrometv.view.cell.Cell
import com.brarono.andrometv.view.cell.R
import com.brarono.andrometv.view.cell.databinding.ChannelLogoCellBinding
import com.brarono.andrometv.view.cell.utils.CellSizeUtil
import com.brarono.andrometv.view.cell.utils.CellUtil
import com.brarono.andrometv.view.cell.viewmodels.CellViewModel
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.data.librarysettings.Platform

class ChannelCellViewHolder(
    private val binding: ChannelLogoCellBinding
) : Cell.ViewHolder(binding) {
    /**
     * Read once from resources when the holder is built, so it applies to every bind of this
     * holder.
     */
    private val focusScaleAnimationEnabled: Boolean = binding.root.resources.getBoolean(R.bool.cell_focus_scale_animation_enabled)

    init {
        binding.root.findViewById<View>(R.id.cell_rounded_corners_wrapper).apply {
            // Child views are clipped to the wrapper's outline.
            clipToOutline = true
        }
    }

    override fun prepare(position: Int, posterSize: CellSizeUtil.Size) {
        // This tag is what bind later compares against its position argument.
        itemView.tag = position
        binding.data = GenericCellViewModel.createEmpty(posterSize)
        resize(posterSize)
    }

    override fun resize(posterSize: CellSizeUtil.Size) {
        CellSizeUtil.updateViewSize(binding.cellPosterImage, posterSize)
    }

    override fun bind(position: Int, viewModel: CellViewModel) {
        // The tag is an Any? compared by equals with the boxed Int, so a null tag from clear never
        // matches.
        if ((itemView.tag == position) && (viewModel is GenericCellViewModel)) {

            //If we are an android device don't sweat the view animations
            if (LibrarySettings.platform != Platform.ANDROID) {
                // Each bind replaces the listener, so focus events reach the model from the latest
                // bind rather than an earlier one.
                itemView.setOnFocusChangeListener { view, hasFocus ->
                    view?.animation?.cancel()

                    if (hasFocus) {
                        setupFocusedCell(view, viewModel)
                    } else {
                        setupUnfocusedCell(view, viewModel as GenericCellViewModel)
                    }
                }
            }

            itemView.tag = position
            binding.data = viewModel as GenericCellViewModel
            binding.executePendingBindings()
        }
    }

    private fun setupFocusedCell(view: View, viewModel: CellViewModel) {
        if (focusScaleAnimationEnabled) {
            // Scales the whole cell to CellUtil.focusedScale over 150 ms.
            view.animate()
                .scaleX(CellUtil.focusedScale)
                .scaleY(CellUtil.focusedScale)
                .setDuration(150L)
                .start()
        }
        binding.cellFocusWrapper.background = ContextCompat.getDrawable(view.context, R.drawable.focus_border)
        viewModel.onFocus()
    }

    private fun setupUnfocusedCell(view: View, viewModel: GenericCellViewModel) {
        if (focusScaleAnimationEnabled) {
            view.animate()
                .scaleX(CellUtil.unfocusedScale)
                .scaleY(CellUtil.unfocusedScale)
                .setDuration(150L)
                .start()
        }
        // Clearing the background removes the border that setupFocusedCell drew.
        binding.cellFocusWrapper.background = null
        viewModel.onFocusLost()
    }

    override fun clear() {
        itemView.tag = null
        // A model with no size still replaces the old data, so no stale content stays on the
        // recycled view.
        binding.data = GenericCellViewModel.createEmpty(null)
    }

    companion object {
        @LayoutRes
        fun getLayoutId() = R.layout.channel_logo_cell
    }
}
