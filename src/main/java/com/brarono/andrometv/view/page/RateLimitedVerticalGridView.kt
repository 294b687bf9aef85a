/*
 * A leanback vertical grid that throttles key events and lets an ordered list of focus
 * interceptors change focus results. Key events pass through the rate limiter first; any it
 * rejects are swallowed. For focus search and for focus requests into children, only the first
 * interceptor whose shouldIntercept accepts the call type acts, and the others are never asked.
 * allowFocusOutUp adds or removes one shared focus-out-up interceptor. That interceptor always
 * sits after the initial one.
 */
package com.brarono.andrometv.view.page

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.VerticalGridView
import com.brarono.andrometv.view.common.util.ScrollRateLimiter
import com.brarono.andrometv.view.page.grid.focus.FocusOutUpInterceptor
import com.brarono.andrometv.view.page.grid.focus.GridFocusInterceptor
import com.brarono.andrometv.view.page.grid.focus.GridFocusInterceptor.Type
import com.brarono.andrometv.view.page.grid.focus.InitialGridFocusInterceptor

class RateLimitedVerticalGridView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : VerticalGridView(context, attrs, defStyleAttr) {

    private val scrollRateLimiter = ScrollRateLimiter(DEFAULT_RATE_LIMIT, 1)
    private val focusOutUpInterceptor: FocusOutUpInterceptor by lazy { FocusOutUpInterceptor() }
    /**
     * The list starts with an InitialGridFocusInterceptor that nothing removes, so it is always
     * checked before the focus-out-up interceptor.
     */
    private val focusInterceptors = mutableListOf<GridFocusInterceptor>(InitialGridFocusInterceptor())

    var allowFocusOutUp: Boolean
        get() = focusInterceptors.contains(focusOutUpInterceptor)
        set(value) {
            if (value) {
                // The check stops the shared lazy instance from being added twice, so one remove
                // in the false branch is enough to take it out.
                if (!focusInterceptors.contains(focusOutUpInterceptor)) {
                    focusInterceptors.add(focusOutUpInterceptor)
                }
            } else {
                focusInterceptors.remove(focusOutUpInterceptor)
            }
        }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (scrollRateLimiter.shouldDispatchKeyEvent(event)) {
            super.dispatchKeyEvent(event)
        } else {
            // Returning true marks a throttled event as consumed, so neither the grid nor its
            // parents handle it.
            true
        }
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val focusSearchType = Type.FOCUS_SEARCH_OLD_TO_NEW
        // The default result is worked out before the interceptors are asked, so a matching
        // interceptor can keep it or replace it.
        val defaultFocusSearchResult = super.focusSearch(focused, direction)
        val interceptor = focusInterceptors.firstOrNull { it.shouldIntercept(this, focusSearchType) } ?: return defaultFocusSearchResult
        return interceptor.interceptFocusSearch(this, direction, focused, defaultFocusSearchResult)
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        val requestFocusInDescendantsType = Type.REQUEST_FOCUS_IN_DESCENDANTS
        // The interceptor runs before the normal handling, not in place of it, and the super
        // result is always what gets returned.
        focusInterceptors.firstOrNull { it.shouldIntercept(this, requestFocusInDescendantsType) }?.interceptRequestFocusInDescendants(this)
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }

    companion object {
        const val DEFAULT_RATE_LIMIT = 8
    }
}
