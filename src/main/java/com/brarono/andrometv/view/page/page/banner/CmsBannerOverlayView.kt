/*
 * Shows up to three text lines over a banner, with text from a CmsBannerOverlay and font sizes and
 * line limit chosen by BannerSize. Construction, setBannerOverlayAndSize, reset and configuration
 * changes all go through update. Update sets the text, then the sizes, then the view's own
 * visibility. The overlay and size are the only state, and the computed getters read them on each
 * update.
 */
package com.brarono.andrometv.view.page.page.banner

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.brarono.andrometv.view.common.extensions.setTextOrHide
import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.databinding.BannerOverlayBinding
import com.brarono.tv.androidlib.data.asset.BannerSize
import com.brarono.tv.androidlib.data.custompage.cms.CmsBannerOverlay

class CmsBannerOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    /**
     * Though lazy, binding is read by the fields below during construction, so the layout is
     * inflated and attached before init runs.
     */
    private val binding by lazy { BannerOverlayBinding.inflate(LayoutInflater.from(context), this, true) }

    private val line1TextView: TextView = binding.line1
    private val line2TextView: TextView = binding.line2
    private val line3TextView: TextView = binding.line3

    private val lineTextViews = listOf(line1TextView, line2TextView, line3TextView)

    private var bannerSize: BannerSize = BannerSize.ASPECT_RATIO_7_3

    /**
     * Re-read on every access so size or configuration changes pick the matching dimension;
     * getDimension gives pixels, hence COMPLEX_UNIT_PX in updateTextSizes.
     */
    private val line1TextSize: Float
        get() = when (bannerSize) {
            BannerSize.ASPECT_RATIO_7_1 -> resources.getDimension(R.dimen.banner_overlay_line1_text_size_7_1)
            BannerSize.ASPECT_RATIO_7_2 -> resources.getDimension(R.dimen.banner_overlay_line1_text_size_7_2)
            BannerSize.ASPECT_RATIO_7_3 -> resources.getDimension(R.dimen.banner_overlay_line1_text_size_7_3)
        }

    private val line2TextSize: Float
        get() = when (bannerSize) {
            BannerSize.ASPECT_RATIO_7_1 -> resources.getDimension(R.dimen.banner_overlay_line2_text_size_7_1)
            BannerSize.ASPECT_RATIO_7_2 -> resources.getDimension(R.dimen.banner_overlay_line2_text_size_7_2)
            BannerSize.ASPECT_RATIO_7_3 -> resources.getDimension(R.dimen.banner_overlay_line2_text_size_7_3)
        }

    private val line3TextSize: Float
        get() = when (bannerSize) {
            BannerSize.ASPECT_RATIO_7_1 -> resources.getDimension(R.dimen.banner_overlay_line3_text_size_7_1)
            BannerSize.ASPECT_RATIO_7_2 -> resources.getDimension(R.dimen.banner_overlay_line3_text_size_7_2)
            BannerSize.ASPECT_RATIO_7_3 -> resources.getDimension(R.dimen.banner_overlay_line3_text_size_7_3)
        }

    /**
     * False when no overlay is set; true if any of the three strings has text, even if the cap
     * later hides it.
     */
    private val hasTextLines
        get() = bannerOverlay?.run { !line1.isNullOrEmpty() || !line2.isNullOrEmpty() || !line3.isNullOrEmpty() } == true

    private val lineCount: Int
        get() = when (bannerSize) {
            BannerSize.ASPECT_RATIO_7_1 -> resources.getInteger(R.integer.banner_7_1_line_count)
            // Three means every line may show, so the cap hides nothing for these sizes.
            BannerSize.ASPECT_RATIO_7_2, BannerSize.ASPECT_RATIO_7_3 -> 3
        }

    private var bannerOverlay: CmsBannerOverlay? = null

    /**
     * Placed after the fields so lineTextViews exists; with no overlay yet, the view starts
     * hidden.
     */
    init {
        update()
    }

    fun setBannerOverlayAndSize(overlay: CmsBannerOverlay?, size: BannerSize?) {
        bannerSize = size ?: BannerSize.ASPECT_RATIO_7_3
        bannerOverlay = overlay
        update()
    }

    fun reset() {
        bannerOverlay = null
        bannerSize = BannerSize.ASPECT_RATIO_7_3
        update()
    }

    /**
     * Re-reads text sizes and the 7:1 line limit from resources for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        update()
    }

    private fun update() {
        updateTextLines()
        updateTextSizes()
        updateVisibility()
    }

    private fun updateTextLines() {
        line1TextView.setTextOrHide(bannerOverlay?.line1)
        line2TextView.setTextOrHide(bannerOverlay?.line2)
        line3TextView.setTextOrHide(bannerOverlay?.line3)

        // Keep at most lineCount visible lines, hide the rest
        var visibleCount = 0
        lineTextViews.forEach { view ->
            if (visibleCount >= lineCount) {
                view.isGone = true
            } else if (view.isVisible) {
                visibleCount++
            }
        }
    }

    private fun updateTextSizes() {
        line1TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, line1TextSize)
        line2TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, line2TextSize)
        line3TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, line3TextSize)
    }

    private fun updateVisibility() {
        // When hidden this sets GONE, so the overlay takes no layout space.
        isVisible = hasTextLines
    }
}
