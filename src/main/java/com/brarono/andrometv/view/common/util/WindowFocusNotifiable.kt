/*
 * Window focus callbacks with empty defaults, so implementers override either.
 */
package com.brarono.andrometv.view.common.util

interface WindowFocusNotifiable {
    fun receivedWindowFocus() {}
    fun lostWindowFocus() {}
}
