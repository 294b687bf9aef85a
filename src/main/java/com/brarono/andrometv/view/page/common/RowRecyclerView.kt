/*
 * A horizontal leanback grid whose up and down focus search can be sent to fixed views. An
 * assigned view wins only while it is focusable. Otherwise, and for left or right moves, the
 * normal search result is used.
 */
package com.brarono.andrometv.view.page.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.HorizontalGridView

class RowRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalGridView(context, attrs, defStyleAttr) {

    var nextFocusDownView: View? = null
    var nextFocusUpView: View? = null

    override fun focusSearch(
        focused: View?,
        direction: Int
    ): View? {

        if (direction == View.FOCUS_DOWN && nextFocusDownView?.isFocusable == true) {
            return nextFocusDownView
        }

        if (direction == View.FOCUS_UP && nextFocusUpView?.isFocusable == true) {
            return nextFocusUpView
        }

        return super.focusSearch(focused, direction)
    }
}
