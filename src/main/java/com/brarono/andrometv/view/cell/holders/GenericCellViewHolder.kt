/*
 * Shows a generic card cell and reports its card image as a background image. prepare tags the
 * item view with its position and binds an empty model of the poster size, and bind applies a
 * model only while the tag still matches, so binds after clear or for another position are
 * dropped. On platforms other than Android, focus changes scale the cell, draw a border and notify
 * the model. After each applied bind, the card image url, if any, is emitted.
 */
package com.brarono.andrometv.view.cell.holders

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat

import com.brarono.andrometv.view.cell.Cell
import com.brarono.andrometv.view.cell.R
import com.brarono.andrometv.view.cell.databinding.CellBinding
import com.brarono.andrometv.view.cell.utils.CellSizeUtil
import com.brarono.andrometv.view.cell.utils.CellUtil
import com.brarono.andrometv.view.cell.viewmodels.CellViewModel
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.event.image.BackgroundImageEmitter

class GenericCellViewHolder(private val binding: CellBinding) : Cell.ViewHolder(binding), BackgroundImageEmitter {
    /**
     * The context that BackgroundImageEmitter asks for is read from the item view on each access.
     */
    override val context: Context get() = itemView.context
    private val focusScaleAnimationEnabled = binding.root.resources.getBoolean(R.bool.cell_focus_scale_animation_enabled)

    init {
        // Child views are clipped to the wrapper's outline.
        binding.cellRoundedCornersWrapper.clipToOutline = true
    }

    override fun prepare(position: Int, posterSize: CellSizeUtil.Size) {
        itemView.tag = position
        // An empty model sized to posterSize fills the cell until bind supplies real data.
        binding.data = GenericCellViewModel.createEmpty(posterSize)
        resize(posterSize)
    }

    override fun resize(posterSize: CellSizeUtil.Size) {
        CellSizeUtil.updateViewSize(binding.cellPosterImage, posterSize)
    }

    override fun clear() {
        // With a null tag, any later bind fails the position check until prepare runs again.
        itemView.tag = null
        binding.data = GenericCellViewModel.createEmpty(null)
    }

    override fun bind(position: Int, viewModel: CellViewModel) {
        // The tag is an Any? compared by equals with the boxed Int, so only the position given to
        // prepare passes.
        if ((itemView.tag == position) && (viewModel is GenericCellViewModel)) {

            //If we are an android device don't sweat the view animations
            if (LibrarySettings.platform != Platform.ANDROID) {
                itemView.setOnFocusChangeListener { view, hasFocus ->
                    view.animation?.cancel()

                    if (hasFocus) {
                        setupFocusedCell(view, viewModel)
                    } else {
                        setupUnfocusedCell(view, viewModel)
                    }
                }

                //If we were focused on bind, couldn't possibly have gotten the event, so call focus manually
                itemView.takeIf { it.hasFocus() }?.apply { setupFocusedCell(this, viewModel) }
            }

            itemView.tag = position
            binding.data = viewModel
            // Data binding is flushed at once, so the views show the new model before the image is
            // emitted.
            binding.executePendingBindings()

            // Nothing is emitted when the card image is absent or its url is null.
            viewModel.cardImage.get()?.url?.apply { emitBackgroundImage(this) }
        }
    }

    private fun setupFocusedCell(view: View, viewModel: GenericCellViewModel) {
        if (focusScaleAnimationEnabled) {
            // Scales the cell to CellUtil.focusedScale over 150 ms, only when the resource flag
            // allows it.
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
        // Clearing the background removes the focus border while the model is told focus was lost.
        binding.cellFocusWrapper.background = null
        viewModel.onFocusLost()
    }
}
