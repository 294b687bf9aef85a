/*
 * Computes pixel sizes for ribbon cells from dimension resources and applies them to views. Poster
 * size is the style's base width and height scaled by the card size's factor, optionally rescaled
 * to a fixed width. Cell size then adds focus padding on every side plus a metadata area, whose
 * height depends on which rows the ribbon properties turn on. Resource lookups fall back to zero
 * when no application context is available.
 */
package com.brarono.andrometv.view.cell.utils

import android.view.View
import android.widget.TextView
import com.brarono.andrometv.view.cell.R
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardSize
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonProperty

object CellSizeUtil {

    fun posterSizeForStyle(
        cardStyle: RibbonCardStyle,
        size: RibbonCardSize,
        fixedWidth: Int? = null
    ): Size {
        val width = calculateImageWidth(cardStyle, size)
        val height = calculateImageHeight(cardStyle, size)

        // we should adjust poster size if we have fixed cell width
        val finalSize = fixedWidth?.takeIf { it > 0 }
            ?.let {
                // With a 300x170 base and fixedWidth 240, factor is about 0.567 and the size
                // becomes 240x136; a null, zero or negative fixedWidth keeps the scaled base size.
                val factor = height.toFloat() / width.toFloat()
                val newWidth = fixedWidth
                val newHeight = (newWidth * factor).toInt()
                Size(newWidth, newHeight)
            }
            ?: Size(width, height)

        return finalSize
    }

    /**
     * Flags for the optional areas below the poster: the public cellSizeForStyle fills them from
     * ribbon properties, and cellMetaHeight turns them into pixels.
     */
    data class MetaInfo(var showFirstRow: Boolean = false,
                        var showSecondRow: Boolean = false,
                        var showProgress: Boolean = false)

    /**
     * Text rows stack, each adding its text height and top margin, then one bottom padding is
     * added. The progress bar is counted only when neither row is shown, so the two never add up
     * together. All flags false gives 0.
     */
    private fun cellMetaHeight(metaInfo: MetaInfo): Int {
        val resources = ApplicationContextProvider.context?.resources
            ?: return 0

        var height = 0
        if (metaInfo.showFirstRow || metaInfo.showSecondRow) {

            if (metaInfo.showFirstRow) {
                height += resources.getDimensionPixelSize(R.dimen.cell_meta_row_one_text_height)
                height += resources.getDimensionPixelSize(R.dimen.cell_meta_row_one_margin_top)
            }

            if (metaInfo.showSecondRow) {
                height += resources.getDimensionPixelSize(R.dimen.cell_meta_row_two_text_height)
                height += resources.getDimensionPixelSize(R.dimen.cell_meta_row_two_margin_top)
            }

            height += resources.getDimensionPixelSize(R.dimen.cell_meta_padding_bottom)

        } else if (metaInfo.showProgress) {
            height += resources.getDimensionPixelSize(R.dimen.cell_progress_height)
            height += resources.getDimensionPixelSize(R.dimen.cell_progress_margin_top)
            height += resources.getDimensionPixelSize(R.dimen.cell_meta_padding_bottom)
        }

        return height
    }

    private fun cellSizeForStyle(
        cardStyle: RibbonCardStyle,
        cardSize: RibbonCardSize,
        metaInfo: MetaInfo,
        fixedWidth: Int?
    ): Size {
        val resources = ApplicationContextProvider.context?.resources ?: return Size(0, 0)
        val extraFocusPadding = resources.getDimensionPixelSize(R.dimen.cell_focus_wrapper_padding) * 2

        // Focus padding surrounds the poster on both sides, so it is taken off fixedWidth before
        // poster sizing and added back afterwards: with fixedWidth 300 and 10px padding, the
        // poster is 280 wide and the cell is 300. If fixedWidth is not larger than the padding,
        // the poster keeps its natural size.
        val posterSize = posterSizeForStyle(cardStyle, cardSize, fixedWidth?.minus(extraFocusPadding))
        // Mutates the Size that posterSizeForStyle has just created, so no caller's object
        // changes.
        posterSize.run {
            width += extraFocusPadding
            height += extraFocusPadding + cellMetaHeight(metaInfo)
        }

        return posterSize
    }

    fun cellSizeForStyle(
        cardStyle: RibbonCardStyle,
        cardSize: RibbonCardSize,
        properties: List<RibbonProperty>,
        fixedWidth: Int? = null
    ): Size {
        val metaInfo = MetaInfo()

        // Without HIDE_INFO the first row is always shown. With it, SHOW_EPISODE_INFO wins over
        // SHOW_PROGRESS, and having neither leaves only the poster and focus padding.
        if (properties.contains(RibbonProperty.HIDE_INFO)) {
            if (properties.contains(RibbonProperty.SHOW_EPISODE_INFO)) {
                metaInfo.showFirstRow = true
            } else if (properties.contains(RibbonProperty.SHOW_PROGRESS)) {
                metaInfo.showProgress = true
            }
        } else {
            metaInfo.showFirstRow = true
        }

        // The second row is only possible under the first; either schedule property turns it on,
        // and repeated properties change nothing.
        if (metaInfo.showFirstRow) {
            for (property in properties) {
                when (property) {
                    RibbonProperty.USE_BEST_SCHEDULE,
                    RibbonProperty.SHOW_SCHEDULE_INFO -> metaInfo.showSecondRow = true
                    else -> { /* do nothing */ }
                }
            }
        }

        return cellSizeForStyle(cardStyle, cardSize, metaInfo, fixedWidth)
    }

    // Estimate text width from character count and text size, taking the wider of both views
    fun metaInfoBackgroundWidth(textView1: TextView?, textView2: TextView?): Int =
        ((textView1?.text?.length ?: 0) * (textView1?.textSize?.toDouble() ?: 0.0) * 0.85).toInt()
            .coerceAtLeast(((textView2?.text?.length ?: 0) * (textView2?.textSize?.toDouble() ?: 0.0) * 0.8).toInt())

    fun calculateImageHeight(ribbonCardStyle: RibbonCardStyle, size: RibbonCardSize): Int {
        val posterSizeResourceId = CellUtil.getPosterHeightDimenId(
            ribbonCardStyle
        )

        // getDimensionPixelOffset truncates to whole pixels, and the scaled result is truncated
        // again, so a 170px base with a 1.25 factor gives 212.
        val baseHeight = ApplicationContextProvider.context?.resources?.getDimensionPixelOffset(
            posterSizeResourceId
        ) ?: 0

        return (baseHeight * size.sizeAdjustmentFactor).toInt()
    }

    fun calculateImageWidth(ribbonCardStyle: RibbonCardStyle, size: RibbonCardSize): Int {
        val posterSizeResourceId = CellUtil.getPosterWidthDimenId(
            ribbonCardStyle
        )

        val baseWidth = ApplicationContextProvider.context?.resources?.getDimensionPixelOffset(
            posterSizeResourceId
        ) ?: 0

        return (baseWidth * size.sizeAdjustmentFactor).toInt()
    }

    /**
     * Does nothing if either value is null or if both already match, which avoids reassigning
     * layoutParams and the relayout that follows; the view must already have layout params.
     */
    fun updateViewSize(view: View, width: Int?, height: Int?) {
        width ?: return
        height ?: return

        if (width == view.layoutParams.width && height == view.layoutParams.height) {
            return
        }

        view.layoutParams = view.layoutParams.apply {
            this.width = width
            this.height = height
        }
    }

    /**
     * Unlike the Int overload, a null size resizes the view to 0x0 instead of leaving it
     * untouched.
     */
    fun updateViewSize(view: View, size: Size?) = updateViewSize(view, size?.width ?: 0, size?.height ?: 0)

    data class Size(var width: Int, var height: Int)
}
