package com.brarono.andrometv.view.common.dialogs.filterdialog.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.brarono.andrometv.view.common.R
import com.brarono.andrometv.view.common.resources.ResourceHelper

/**
 * View to show a rating
 *
 *
 * A rating is show as stars and is changeable from white to brand color.
 * Can be set to active to change color (independent of focus) or if focused.
 * Rating and amount of maxRatings can be set.
 */
class RatingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Is this view active (colored) or not?
     *
     */
    var active: Boolean = false
        set(value) {
            field = value
            // Redraws with gainedFocus false, so a focused view turns its stars white when active
            // is cleared, until its drawable state changes again.
            updateRating(false)
        }

    /**
     * Current rating.
     * If set higher than maxRating, rating will be limited to maxRating.
     *
     */
    var rating: Int = 0
        get() = field
        set(value) {
            // Only the upper bound is clamped, against the maxRating in place at set time, so set
            // maxRating first; e.g. maxRating 5 and value 7 gives 5.
            field = if (value <= maxRating) value
            else maxRating

            updateRating(false)
        }

    /**
     * Maximum rating, i.e. amount of stars to show.
     *
     */
    var maxRating: Int = 0
        get() = field
        set(maxRating) {
            field = maxRating
            // Rebuilding the stars neither re-clamps rating nor recolors them; colors apply on the
            // next rating, active or state change.
            updateMaxRating()
        }

    /**
     * List of all rating stars
     */
    private val ratingViews: MutableList<ImageView> = ArrayList()

    /**
     * Update rating if own states were changed
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        val states = drawableState
        // Focus is read from the drawable state, so stars take the accent color on focus even when
        // active is false.
        val gainedFocus = states.contains(android.R.attr.state_focused)
        updateRating(gainedFocus)
    }

    /**
     * Update the rating, coloring stars
     *
     * Change color of active stars compared to others.
     */
    private fun updateRating(gainedFocus: Boolean) {
        // active (use accent color) all stars, that are <= current rating
        if (rating > 0) {
            // Indexes ratingViews directly, so rating must not exceed the number of stars built.
            for (i in 0..<rating) {
                // use accent color if active or focused, otherwise white
                ResourceHelper.setColorFilter(
                    ratingViews[i],
                    if (active || gainedFocus) R.color.colorAccent
                    else R.color.white
                )
            }
        }

        // color all stars above the rating transparent black
        if (rating < maxRating) {
            // Stars from index rating to maxRating - 1 are dimmed; e.g. rating 3 of 5 dims indexes
            // 3 and 4.
            for (i in rating..<maxRating) {
                ResourceHelper.setColorFilter(ratingViews[i], R.color.black_transparent)
            }
        }
    }

    /**
     * Update stars, if maxRating has changes
     */
    private fun updateMaxRating() {
        // Clearing both the layout and the list keeps ratingViews[i] matching the i-th star shown.
        removeAllViews()
        ratingViews.clear()

        // add max ratings as star ImageViews to layout
        if (maxRating > 0) {
            for (i in 0..<maxRating) {
                val ratingIconSize = resources.getDimensionPixelSize(R.dimen.rating_filter_icon_size)
                val star = ImageView(context)
                star.layoutParams = LayoutParams(ratingIconSize, ratingIconSize)
                star.setImageResource(R.drawable.ic_star_rating)
                addView(star)
                ratingViews.add(star)
            }
        }
    }
}
