/*
 * Scrolls a RecyclerView smoothly so the target item's center lines up with the list's center,
 * shifted by a dimension resource, at a speed set by a shared, changeable constant.
 */
package brarono.be.nebula.ui.util

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import brarono.be.nebula.R

import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.util.log.Log

open class CenterLayoutManager : LinearLayoutManager {

	constructor(context: Context) : super(context)

	constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

	/**
	 * A fresh scroller is built on each call, so a change to MILLISECONDS_PER_INCH takes effect on
	 * the next scroll.
	 */
	override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
		val smoothScroller = object : CenterSmoothScroller(recyclerView.context) {
			override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
				// For example, 75 ms per inch on a 320 dpi screen gives about 0.23 ms per pixel.
				return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
			}
		}

		try {
			smoothScroller.targetPosition = position
			startSmoothScroll(smoothScroller)
		} catch (e: NullPointerException) {
			Log.e("CenterLayoutManager", "nullpointer ")
			e.printStackTrace()
		}
	}

	abstract class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
		/**
		 * The result is the box center minus the view center: a box of 0..1000 and a view of
		 * 100..300 give 500 - 200 = 300 pixels, plus the extra offset, or 0 when no application
		 * context is available.
		 */
		override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
			return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2) +
				(ApplicationContextProvider.context?.resources?.getDimensionPixelSize(R.dimen.center_smooth_scroll_extra) ?: 0)
		}
	}

	companion object {
		var MILLISECONDS_PER_INCH = 75f
	}
}
