/*
 * A grid layout manager that derives its span count from the available space and a fixed column
 * width, instead of using a fixed number of columns. The constructor sets the width once and uses
 * 180dp when the given value is zero or negative. onLayoutChildren divides the usable width
 * (vertical) or height (horizontal) by that width before each layout pass.
 */
package brarono.be.nebula.ui.detail

import android.content.Context
import android.util.TypedValue
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridAutofitLayoutManager: GridLayoutManager {
    private var mColumnWidth: Int = 0
    private var oldWidth: Int = 0
    private var oldHeight: Int = 0

    constructor(context: Context, columnWidth: Int, spanCount: Int, orientation: Int, reverseLayout: Boolean) : super(context, spanCount, orientation, reverseLayout) {
        setColumnWidth(checkedColumnWidth(context, columnWidth))
    }

    private fun checkedColumnWidth(context: Context, columnWidth: Int): Int {
        if (columnWidth <= 0) {
            // Default column width of 180dp, converted to pixels
            val dpValue = 180
            val d = context.resources.displayMetrics
            // For example, at a display density of 2.0 this gives 360 pixels.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue.toFloat(), d).toInt()
        }
        return columnWidth
    }

    private fun setColumnWidth(newColumnWidth: Int) {
        // Non-positive widths are ignored, so the previous value is kept.
        if (newColumnWidth > 0 && newColumnWidth != mColumnWidth) {
            mColumnWidth = newColumnWidth
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        val width = width
        val height = height
        // Recomputes only when width and height both differ from the stored old values and all
        // sizes are positive, so an unmeasured view (size 0) keeps the span count given to the
        // constructor.
        if (oldWidth != width && oldHeight != height && mColumnWidth > 0 && width > 0 && height > 0) {
            val totalSpace: Int
            if (orientation == LinearLayout.VERTICAL) {
                totalSpace = width - paddingRight - paddingLeft
            } else {
                totalSpace = height - paddingTop - paddingBottom
            }
            // This is integer division: 1080px wide with 20px padding on each side and 360px
            // columns gives 1040 / 360 = 2 spans. The result is at least 1 even when a column is
            // wider than the space.
            val spanCount = Math.max(1, totalSpace / mColumnWidth)
            setSpanCount(spanCount)
        }
        super.onLayoutChildren(recycler, state)
    }
}
