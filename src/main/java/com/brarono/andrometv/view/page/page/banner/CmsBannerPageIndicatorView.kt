/*
 * Draws one dot per banner for a carousel and marks the dot at the view model's current index as
 * selected. Assigning viewModel rebuilds every dot from scratch, while update only moves the
 * selection, so a change in banner count needs a new assignment. Dot size and margins come from
 * resources and are reapplied on configuration changes.
 */
package com.brarono.andrometv.view.page.page.banner

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.brarono.andrometv.view.page.R

class CmsBannerPageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    var viewModel: CmsBannerCarouselViewModel? = null
        set(value) {
            field = value
            onNewViewModel()
        }

    private val indicators: MutableList<View> = mutableListOf()

    init {
        setBackgroundResource(R.drawable.banner_page_indicator_background)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        indicators.forEach { indicator -> indicator.updateDimensions() }
    }

    private fun onNewViewModel() {
        removeAllViews()
        indicators.clear()
        // A null view model leaves no dots but keeps the current visibility; with zero or one
        // banner the whole indicator is gone.
        viewModel?.run {
            if (getNumBanners() > 1) {
                visibility = VISIBLE
                repeat(getNumBanners()) { index ->
                    val indicator = createIndicator().also {
                        // Added before updateDimensions because addView supplies the LinearLayout
                        // params that it casts and edits.
                        addView(it)
                        it.updateDimensions()
                        it.isSelected = index == this.currentBannerIndex
                    }
                    indicators.add(indicator)
                }
            } else {
                visibility = GONE
            }
        }
    }

    private fun createIndicator(): View {
        return View(context).apply {
            setBackgroundResource(R.drawable.banner_page_indicator_circle)
        }
    }

    private fun View.updateDimensions() {
        val params = this.layoutParams as LayoutParams
        params.width = resources.getDimensionPixelSize(R.dimen.cms_banner_page_indicator_circle_size)
        // Equal width and height keep the circle round; margins mirror left to right and top to
        // bottom.
        params.height = params.width
        params.leftMargin = resources.getDimensionPixelSize(R.dimen.cms_banner_page_indicator_circle_margin_horizontal)
        params.topMargin = resources.getDimensionPixelSize(R.dimen.cms_banner_page_indicator_circle_margin_vertical)
        params.rightMargin = params.leftMargin
        params.bottomMargin = params.topMargin
        this.layoutParams = params
    }

    fun update() {
        indicators.forEachIndexed { index, indicator ->
            val selected = index == viewModel?.currentBannerIndex
            indicator.isSelected = selected
        }
    }
}
