/*
 * Throttles held-down scroll keys for one list orientation to at most rateLimit accepted events
 * per second; first presses, null events and other keys always pass and reset the timer.
 */
package com.brarono.andrometv.view.common.util

import android.view.KeyEvent

import androidx.recyclerview.widget.LinearLayoutManager

class ScrollRateLimiter(
    private val rateLimit: Int,
    private val orientation: Int,
) {
    private var lastAcceptedKeyPressTimeMillis: Long = 0
    /**
     * For example, a rateLimit of 8 gives 1000 / 8 = 125 ms; this is integer division, so
     * rateLimit must be nonzero.
     */
    private val minScrollKeyPressIntervalMillis: Int get() = 1000 / rateLimit

    fun shouldDispatchKeyEvent(event: KeyEvent?): Boolean {
        val isRepeatingScrollKeyCode = event != null && isScrollKeyCode(event.keyCode) && event.repeatCount > 0
        return shouldScroll(isRepeatingScrollKeyCode)
    }

    /**
     * Treats the call as a repeat, so it is throttled like a held key.
     */
    fun shouldScroll() = shouldScroll(isRepeatingScrollKeyCode = true)

    private fun isScrollKeyCode(keyCode: Int): Boolean = when (keyCode) {
        KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP -> orientation == LinearLayoutManager.VERTICAL
        KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT -> orientation == LinearLayoutManager.HORIZONTAL
        else -> false
    }

    private fun shouldScroll(isRepeatingScrollKeyCode: Boolean): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        val elapsedSinceLast = currentTimeMillis - lastAcceptedKeyPressTimeMillis
        // Only repeats inside the interval are rejected, and a rejection leaves the timestamp
        // unchanged.
        if (isRepeatingScrollKeyCode && elapsedSinceLast < minScrollKeyPressIntervalMillis) {
            return false
        } else {
            lastAcceptedKeyPressTimeMillis = currentTimeMillis
            return true
        }
    }
}
